package com.sylarex.smartPartner;

public final class BuildConfig {

}

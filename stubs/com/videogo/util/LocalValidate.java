// Stand-in for the EZVIZ camera cloud SDK (com.videogo; cameras and their cloud server, not rebuilt):
// checks of input values; it holds no state.
package com.videogo.util;

public class LocalValidate {
}

/*
 * Plain row holder; modeList is a single string, so splitting it into ids is left to the reader.
 */
package com.sylarex.smartPartner.been;

/**
 * A brand of the IR code library: its id, its names and the list of its model ids.
 */
public class IRLibBrandData {
    public String brand_id;
    public String brandName;
    public String brandEName;
    public String modeList;
}

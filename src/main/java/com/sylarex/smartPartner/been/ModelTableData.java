/*
 * Plain row holder; the two ids are ints, and m_key_sequence stays a string.
 */
package com.sylarex.smartPartner.been;

/**
 * A row of the IR library's model table: the format it uses, its key file and key order.
 */
public class ModelTableData {
    public int m_format_id;
    public int m_keyfile;
    public String m_key_sequence;
}

/*
 * Plain row holder; format_id is an int, and the two strings stay null until filled.
 */
package com.sylarex.smartPartner.been;

/**
 * A row of the IR library's format table: the format string and its rules.
 */
public class FormatsTableData {
    public int format_id;
    public String format_string;
    public String crv3;
}

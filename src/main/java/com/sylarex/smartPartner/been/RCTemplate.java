/*
 * Plain holder; file is an int, and the other three fields, squency included, are strings.
 */
package com.sylarex.smartPartner.been;

/**
 * What an IR code template is built from: the format string, its rules, the key file and the key
 * order.
 */
public class RCTemplate {
    public String model;
    public String rules;
    public int file;
    public String squency;
}

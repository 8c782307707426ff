/*
 * Declares HomeListDilagUtils with no fields or methods.
 */
package com.sylarex.thinker.dialog;

public class HomeListDilagUtils {}

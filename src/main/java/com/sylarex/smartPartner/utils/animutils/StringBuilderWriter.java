/*
 * A Writer that appends all text to one StringBuilder kept for its whole life. close and flush do
 * nothing, so it can still be written and read after closing, and toString returns the text so
 * far.
 */
package com.sylarex.smartPartner.utils.animutils;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private final StringBuilder builder;

    @Override
    public void close() {
    }

    public StringBuilder getBuilder() {
        return this.builder;
    }

    @Override
    public void flush() {
    }

    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    public StringBuilderWriter(StringBuilder stringBuilder) {
        // A null builder is replaced by a new empty one, so builder is never null.
        this.builder = stringBuilder != null ? stringBuilder : new StringBuilder();
    }

    @Override
    public Writer append(char c) {
        this.builder.append(c);
        return this;
    }

    @Override
    public Writer append(CharSequence charSequence) {
        this.builder.append(charSequence);
        return this;
    }

    @Override
    public Writer append(CharSequence charSequence, int start, int end) {
        StringBuilder stringBuilder = this.builder;
        stringBuilder.append(charSequence, start, end);
        return this;
    }

    @Override
    public String toString() {
        return this.builder.toString();
    }

    @Override
    public void write(String str) {
        // A null string is ignored rather than appended as "null".
        if (str != null) {
            this.builder.append(str);
        }
    }


    @Override
    public void write(char[] value, int offset, int length) {
        if (value != null) {
            // A null array is ignored too; offset and length go to StringBuilder, which throws on
            // an out-of-range slice.
            this.builder.append(value, offset, length);
        }
    }
}

/*
 * Turns a byte count into text with 1024-based units and one decimal, so 1536 gives "1.5KB". Sizes
 * under 1024 print as whole bytes.
 */
package com.sylarex.smartPartner.utils;

import java.text.DecimalFormat;

public class SDCardUtils {

	public static String formatSize(long size){

		StringBuilder sb = new StringBuilder();
		DecimalFormat df =  new DecimalFormat("###.0");

        if(size >= 1024*1024*1024){
            sb.append(df.format((double )size / (1024*1024*1024))).append("GB");
        }else if(size >= 1024*1024){
            sb.append(df.format((double)size / (1024*1024))).append("MB");
        }else if(size >= 1024){
            sb.append(df.format((double)size / 1024)).append("KB");
        }else if(size > 0){
            sb.append((int)size).append("B");
        }else{
            sb.append("0B");
        }

        return sb.toString();
        
    }
}

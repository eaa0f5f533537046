/*
 * Reads a text file from the app's assets and returns its whole content as one string, with the
 * line breaks removed.
 */
package com.fl.livesports.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetTextReader {

    /**
     * 读取assets文件中的 text文件
     */
    public String readAssetText(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line endings, so lines "a" and "b" come back as "ab".
                builder.append(line);
            }
        } catch (IOException e) {
            // The error is printed and the text gathered so far is returned instead of throwing;
            // that text is empty if the open itself failed.
            e.printStackTrace();
        }
        return builder.toString();
    }
}

/*
 * Static helpers for text files in the app's private storage. write replaces a file's content,
 * read returns its lines, readIp appends lines to the static dosyaIparray, and deletefile empties
 * that list and the file. The returned lists are static and shared by all callers.
 */
package com.ralnotro.advanrps;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

class dosyaOku {
    static ArrayList<String> dosyaIparray=new ArrayList<String>();
    private static String line = null;
    private static ArrayList<String> dosyadataarray=new ArrayList<String>();

    static void write(String file,Context c,String data)
    {
        OutputStreamWriter myOutWriter;
        try {
            // MODE_PRIVATE replaces any earlier content. An IOException is only printed, so
            // callers cannot tell that the write failed.
            myOutWriter =
                    new OutputStreamWriter(c.openFileOutput(file, Context.MODE_PRIVATE));
            myOutWriter.write(data);

            myOutWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * openFileInput throws FileNotFoundException, an IOException, when the file does not exist.
     */
    static ArrayList<String> read(String file, Context c) throws IOException
    {
        BufferedReader reader = null;
        FileInputStream is =c.openFileInput(file);
        reader = new BufferedReader(new InputStreamReader(is));
       
        // The same static list is cleared and refilled on every call, so an earlier returned list
        // changes with the next read.
        dosyadataarray.clear();
        while ((line = reader.readLine()) != null) {
        	dosyadataarray.add(line);
        }
        is.close();
        return dosyadataarray;
    }

    static ArrayList<String> readIp(String file, Context c) throws IOException
    {
        BufferedReader reader = null;
        FileInputStream is =c.openFileInput(file);
        reader = new BufferedReader(new InputStreamReader(is));
        // Lines are appended without clearing, so two reads without deletefile in between give
        // each line twice.
        while ((line = reader.readLine()) != null) {
            dosyaIparray.add(line);
        }
        reader.close();
        is.close();
        return dosyaIparray;
    }
    static void deletefile(String file, Context c)  throws IOException
    {
        // The file is truncated to empty text rather than removed, and the list readIp fills is
        // cleared with it.
        dosyaIparray.clear();
        OutputStreamWriter myOutWriter;
        myOutWriter =
                new OutputStreamWriter(c.openFileOutput(file, Context.MODE_PRIVATE));
        myOutWriter.write("");

        myOutWriter.close();
    }
}

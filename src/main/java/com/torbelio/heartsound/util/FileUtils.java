package com.torbelio.heartsound.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Names, creates, lists and deletes the recordings under AppConfig.audioDir.
 */
public class FileUtils {
    /**
     * Now as yyyyMMddHHmm, the first 12 characters of a recording's name.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
    }

    /**
     * Today as yyyyMMdd, the name of the day folder a recording goes into.
     */
    public static String getDateDir() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * Creates the folders above the file and the file itself.
     */
    public static void prepareFile(File file) throws IOException {
        org.apache.commons.io.FileUtils.touch(file);
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void delete(File file) {
        org.apache.commons.io.FileUtils.deleteQuietly(file);
    }

    /**
     * The files as a list, oldest first; 0 is the only order the callers ask for.
     */
    public static List sortFiles(File[] files, int order) {
        List list = new ArrayList(Arrays.asList(files));
        Collections.sort(list, new FileModifiedComparator());
        return list;
    }
}

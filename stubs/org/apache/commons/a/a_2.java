// Stand-in for Apache Commons IO's FileUtils under its obfuscated name; hands on to commons-io.
package org.apache.commons.a;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class a_2 {

    public static void a(File src, File dest) throws IOException {
        FileUtils.copyFile(src, dest);
    }

    public static boolean b(File file) {
        return FileUtils.deleteQuietly(file);
    }
}

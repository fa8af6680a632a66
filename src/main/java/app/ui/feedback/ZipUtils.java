/*
 * Extracts zip archives into a folder and packs a file or folder into a zip. unzipStream walks the
 * entries in order, checks each target with isInsideFolder before writing, and creates parent
 * folders as needed. zipPath opens the output and hands each top-level file or folder to addToZip.
 * addToZip recurses through subfolders and builds each entry name from the relative path.
 */
package app.ui.feedback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final int BUFFER_SIZE =  1024;

    public static void unzipFile(File zipFile, File dstFolder) throws IOException {
        // Only the file stream opened here is closed; unzipStream leaves closing the stream to its
        // caller.
        try (FileInputStream inputStream = new FileInputStream(zipFile)) {
            unzipStream(inputStream, dstFolder);
        }
    }

    public static void unzipStream(InputStream inputStream, File dstFolder) throws IOException {
        ZipInputStream zipInput = new ZipInputStream(inputStream);
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipEntry ze = null;
        while ((ze = zipInput.getNextEntry()) != null) {
            // Backslashes (archives made on Windows) are turned into separators.
            String name = ze.getName().replace('\\', '/');
            File file = new File(dstFolder, name);
            // The check runs before anything is written, so an entry that resolves outside
            // dstFolder stops extraction with an IOException; entries already extracted stay on
            // disk.
            if (!isInsideFolder(file, dstFolder)) {
                throw new IOException("Zip entry outside of target folder: " + ze.getName());
            }
            if (!ze.isDirectory()) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file with the same name is overwritten; read returns -1 at the end
                // of the current entry, not at the end of the archive.
                try (FileOutputStream fileOut = new FileOutputStream(file)) {
                    int readLen = 0;
                    while ((readLen = zipInput.read(buffer)) != -1) {
                        fileOut.write(buffer, 0, readLen);
                    }
                }
            } else {
                file.mkdirs();
            }
            zipInput.closeEntry();
        }
    }

    /**
     * Both paths are made canonical, so ".." segments and symlinks are resolved before the
     * comparison.
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(folderPath)) {
            return true;
        }
        // Appending the separator stops a sibling such as /data/outside from matching the folder
        // /data/out; an entry such as "./" resolves to the folder itself and passes through the
        // equality check above.
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.startsWith(prefix);
    }

    public static void zipPath(String orgPath,String desPath) throws IOException {
        ZipOutputStream out = null;
        try {
            File des = new File(desPath);
            File org = new File(orgPath);
            out = new ZipOutputStream(new FileOutputStream(des));
            // A single file becomes one entry under its own name. For a folder, only its children
            // are added at the root, without the folder's own name. A missing orgPath gives an
            // empty archive because listFiles returns null.
            if(org.isFile()){
                addToZip(out,org,"");
            }else{
                File fs[] = org.listFiles();
                if(fs != null){
                    for(int i = 0;i<fs.length;i++){
                        addToZip(out, fs[i], "");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void addToZip(ZipOutputStream out,File file,String baseDir)throws IOException{
        FileInputStream fis = null;
        try {
            if(!file.isDirectory()){
                byte[] buffer = new byte[4096];
                fis = new FileInputStream(file);
                out.putNextEntry(new ZipEntry(baseDir+file.getName()));
                int len;
                //将源文件写入到zip文件中
                while((len = fis.read(buffer))!=-1){
                    out.write(buffer,0,len);
                }
                out.closeEntry();
            }else{
                // Each subfolder adds "name/" to the prefix, so for a/b/c.txt, zipping folder a
                // yields the entry "b/c.txt"; empty folders produce no entry.
                File[] files = file.listFiles();
                if(files==null){
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    addToZip(out, files[i], baseDir+file.getName()+"/");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

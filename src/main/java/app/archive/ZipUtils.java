/*
 * Extracts a zip archive into a directory and reads single entries back into memory, both through
 * java.util.zip. extractZip streams the archive once, skips entries whose names fail the regex,
 * and sends each remaining path through isInside before writing, so nothing lands outside the
 * target directory. readZipEntry opens the archive with random access instead and copies one
 * matched entry into a byte array. Both methods print any exception and return normally instead of
 * rethrowing it.
 */
package app.archive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public abstract class ZipUtils {
  /**
   * 解压缩zip包
   *
   * @param path        压缩包路径
   * @param destDirPath 解压文件保存的路径
   * @param nameLimit   只解压名称匹配该正则的条目
   */
  public static void extractZip(String path, String destDirPath,
                                String nameLimit) {
    File file;
    try (FileInputStream fis = new FileInputStream(path);
         ZipInputStream zipIs = new ZipInputStream(fis)) {
      ZipEntry zipEntity;
      byte[] bs = new byte[1024];
      int size;
      // Canonicalised once, so that each entry path can be compared against it after ".." segments
      // are resolved.
      String basePath = new File(destDirPath + "/").getCanonicalPath();
      while ((zipEntity = zipIs.getNextEntry()) != null) {
        // String.matches needs the whole name to match, so ".*\\.so" accepts "lib/a.so" but
        // "\\.so" accepts nothing.
        if (!zipEntity.getName().matches(nameLimit)) {
          continue;
        }
        file = new File(destDirPath + "/" + zipEntity.getName());
        // For destDirPath "/out", an entry "../x" resolves to "/x" and is skipped, while "sub/f"
        // resolves to "/out/sub/f" and is written.
        if (!isInside(basePath, file)) {
          zipIs.closeEntry();
          continue;
        }
        File dir = new File(file.getParentFile().getPath());
        if (zipEntity.isDirectory()) {
          if (!file.exists()) {
            file.mkdirs();
          }
          zipIs.closeEntry();
        } else {
          if (!dir.exists()) {
            dir.mkdirs();
          }
          try (FileOutputStream fos = new FileOutputStream(file)) {
            while ((size = zipIs.read(bs)) != -1) {
              fos.write(bs, 0, size);
            }
            zipIs.closeEntry();
            fos.close();
          }
        }
      }
      fis.close();
      zipIs.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The separator added to the prefix stops a sibling such as "/outer/f" from passing as inside
   * "/out".
   */
  private static boolean isInside(String basePath, File file) throws java.io.IOException {
    String filePath = file.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return filePath.equals(basePath) || filePath.startsWith(prefix);
  }

  /**
   * 读取zip包中第一个名称以 entryName 结尾的条目内容，找不到时返回 null
   */
  public static byte[] readZipEntry(String zip, String entryName) {
    try (ZipFile zipFile = new ZipFile(new File(zip))) {
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      ZipEntry entry;
      // Walks the entries in enumeration order and stops at the first whose name ends with
      // entryName, so "a.dex" also matches "lib/a.dex"; entry is null when nothing matches.
      do {
        entry = entries.hasMoreElements() ? entries.nextElement() : null;
      } while (entry != null && !entry.getName().endsWith(entryName));
      if (entry != null) {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int count;
        InputStream input = zipFile.getInputStream(entry);
        while ((count = input.read(buffer)) != -1) {
          bos.write(buffer, 0, count);
        }
        zipFile.close();
        input.close();
        return bos.toByteArray();
      }
      zipFile.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached when no entry matches or an exception was caught.
    return null;
  }

}

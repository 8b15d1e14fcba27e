package com.prisario.photoeditor.utils;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** File names and the local files of downloaded resources. */
public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** The last part of a path or URL, with or without its extension: ".../a/frame1.zip" gives "frame1.zip" or "frame1". */
    public static String getFileName(String path, boolean withExt) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return withExt || dot <= 0 ? name : name.substring(0, dot);
    }

    /** The files of the folder in name order (with recursive, those of its sub-folders too). */
    public static List<File> listFiles(File dir, boolean recursive) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    result.addAll(listFiles(file, true));
                }
            } else {
                result.add(file);
            }
        }
        return result;
    }

    /** Where a downloaded group keeps its files: type 1, a sticker group; type 0, a background group. */
    public static List<String> getLocalPaths(List<ResourceBean.GroupBean.DataListBean> dataList, String groupName, int type) {
        String dir = type == 1 ? DownloadManager.rootPath + "/Sticker/" + groupName : DownloadPaths.GROUP_PATH + groupName;
        List<String> paths = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean data : dataList) {
            paths.add(dir + "/" + getFileName(data.getUrl(), true));
        }
        return paths;
    }
}

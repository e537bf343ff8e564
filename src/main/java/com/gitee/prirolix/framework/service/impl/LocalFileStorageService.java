package com.gitee.prirolix.framework.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Assert;

import com.gitee.prirolix.framework.service.IFileStorageService;
import com.gitee.prirolix.framework.strategy.pk.uuid.IdWorker;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 本地磁盘文件存储服务，文件保存在根目录下
 */
public class LocalFileStorageService implements IFileStorageService {

    private final String root;

    /**
     * @param root 存储根目录
     */
    public LocalFileStorageService(String root) {
        this.root = root;
    }

    /**
     * The storage path is a unique id, "_" and the name, so saves of the same name do not overwrite
     * each other. params is not needed here.
     */
    @Override
    public String save(InputStream in, String name, Map<String, ?> params) {
        String path = IdWorker.getInstance().nextId() + "_" + name;
        FileUtil.writeFromStream(in, FileUtil.file(root, path));
        return path;
    }

    @Override
    public boolean delete(String path) {
        File file = FileUtil.file(root, path);
        return file.isFile() && FileUtil.del(file);
    }

    @Override
    public InputStream get(String path) {
        return FileUtil.getInputStream(getFile(path));
    }

    @Override
    public void download(String path, String fileName, OutputStream out) {
        FileUtil.writeToStream(getFile(path), out);
    }

    private File getFile(String path) {
        File file = FileUtil.file(root, path);
        Assert.isTrue(file.isFile(), "文件不存在：{}", path);
        return file;
    }
}

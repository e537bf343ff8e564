package com.gitee.prirolix.framework.service;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 文件存储服务接口
 */
public interface IFileStorageService {

    /**
     * 保存附件，返回存储路径
     */
    default String save(InputStream in, String name) {
        // A null params map stands for no extra storage options.
        return save(in, name, null);
    }

    /**
     * 保存附件，返回存储路径
     */
    String save(InputStream in, String name, Map<String, ?> params);

    /**
     * 删除文件
     */
    boolean delete(String path);

    /**
     * 获取文件
     */
    InputStream get(String path);

    /**
     * 下载文件
     *
     * @param path 存储路径
     * @param fileName 文件名称（包含扩展名）
     * @param out 要写入的流
     */
    void download(String path, String fileName, OutputStream out);

}

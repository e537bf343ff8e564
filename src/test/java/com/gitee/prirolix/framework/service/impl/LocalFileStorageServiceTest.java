/*
 * Drives LocalFileStorageService through the IFileStorageService interface, in a JUnit temporary
 * directory that is deleted after the test. Every saved file is checked through both reading
 * paths, and the same path is deleted twice.
 */
package com.gitee.prirolix.framework.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.IoUtil;

import com.gitee.prirolix.framework.service.IFileStorageService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Save, read back by get and download, and delete files on the local disk.
 */
class LocalFileStorageServiceTest {

    @Test
    void savesReadsAndDeletesFiles(@TempDir Path root) {
        IFileStorageService storage = new LocalFileStorageService(root.toString());
        String first = storage.save(bytes("first"), "a.txt");
        String second = storage.save(bytes("second"), "b.png");
        String again = storage.save(bytes("again"), "a.txt");
        // Each save puts a fresh id in front of the name, so saving a.txt twice gives two paths
        // and the second save does not overwrite the first.
        assertNotEquals(first, again);
        assertTrue(again.endsWith("a.txt") && second.endsWith("b.png"));
        assertStored(storage, first, "first");
        assertStored(storage, second, "second");
        assertStored(storage, again, "again");
        assertTrue(storage.delete(first));
        // Deleting a file that is already gone returns false instead of throwing.
        assertFalse(storage.delete(first));
    }

    private void assertStored(IFileStorageService storage, String path, String text) {
        // get returns a stream, which IoUtil.read decodes as UTF-8, the charset used to write it.
        assertEquals(text, IoUtil.read(storage.get(path), StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // download writes the stored bytes to the caller's stream, which must match what get
        // returned.
        storage.download(path, "file.txt", out);
        assertEquals(text, out.toString(StandardCharsets.UTF_8));
    }

    private ByteArrayInputStream bytes(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}

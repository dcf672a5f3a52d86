/*
 * Tests DownloadFileManager.downloadFile, which reports progress and the outcome as scripts
 * calling the named progress and success callbacks. Each test launches the app and writes a
 * 1500-byte source file reached through a file: URL. A local socket server supplies a truncated
 * HTTP body.
 */
package com.gallezo.framework.Core.Tools;

import static org.junit.Assert.*;

import com.gallezo.framework.AppTestBase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

public class DownloadFileManagerTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File src;
    private String url;

    @Before
    public void setUp() throws Exception {
        launch();
        src = tmp.newFile("src.bin");
        // 1500 zero bytes is more than one 1024-byte step, so two progress reports are expected.
        Files.write(src.toPath(), new byte[1500]);
        url = src.toURI().toURL().toString();
    }

    @Test
    public void downloadWritesFileWithProgressThenSuccess() throws Exception {
        // The parent folders a and b do not exist yet, so the download has to create them.
        String path = tmp.getRoot() + "/a/b/out.bin";
        DownloadFileManager.downloadFile(url, path, "p", "s");
        assertArrayEquals(new byte[1500], Files.readAllBytes(new File(path).toPath()));
        // Progress passes bytes so far and the total. Success passes undefined first, then an
        // object with url, storeFile and file.
        assertEquals(Arrays.asList("p(1024, 1500)", "p(1500, 1500)",
                "s(undefined, {url: '" + url + "', storeFile: '" + path + "', file: '" + path + "'})"), scripts());
    }

    /** A body cut off midway fails the download, leaves no file, and the retry completes. */
    @Test
    public void failedDownloadLeavesNoFileForTheRetry() throws Exception {
        // Port 0 picks a free port, the backlog is 2, and the server listens on loopback only.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try (Socket s = server.accept()) {
                        s.getInputStream().read(new byte[1024]);
                        // The chunk header declares 0xbb8 = 3000 bytes, but only 1500 follow
                        // before the socket closes, so the client hits end of stream mid-chunk.
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nbb8\r\n".getBytes());
                        s.getOutputStream().write(new byte[1500]);
                    } catch (Exception e) {
                        // accept fails once try-with-resources closes the server socket, which
                        // ends this thread.
                        return;
                    }
                }
            }).start();
            String path = tmp.getRoot() + "/cut.bin";
            DownloadFileManager.downloadFile("http://127.0.0.1:" + server.getLocalPort() + "/f", path, "p", "s");
            assertTrue(scripts().get(scripts().size() - 1).startsWith("s({errMsg: 'Premature EOF'"));
            // A leftover partial file would make the retry fail the way the existing-file case
            // below does.
            assertFalse(new File(path).exists());
            DownloadFileManager.downloadFile(url, path, "p", "s");
            assertArrayEquals(new byte[1500], Files.readAllBytes(new File(path).toPath()));
        }
    }

    @Test
    public void downloadOntoExistingFileGivesError() throws Exception {
        String path = src.getPath();
        DownloadFileManager.downloadFile(url, path, "p", "s");
        // An existing target yields only the error script, with no progress calls.
        assertEquals(Arrays.asList("s({errMsg: 'File exists:" + path + ".', url: '" + url + "'})"), scripts());
    }
}

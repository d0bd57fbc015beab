// Stand-in for the absent cloud management server: runs a command with /bin/bash -c.
package org.fenlario.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

public class ShellUtils {
    public static ShellResult runAndReturn(String command) {
        try {
            Process p = new ProcessBuilder("/bin/bash", "-c", command).start();
            CompletableFuture<String> err = CompletableFuture.supplyAsync(() -> read(p.getErrorStream()));
            String out = read(p.getInputStream());
            int ret = p.waitFor();
            return new ShellResult(ret, out, err.join());
        } catch (IOException e) {
            return new ShellResult(-1, "", e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ShellResult(-1, "", e.toString());
        }
    }

    private static String read(InputStream in) {
        try (InputStream s = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            s.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}

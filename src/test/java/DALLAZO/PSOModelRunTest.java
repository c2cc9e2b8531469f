/*
 * Runs the model end to end in child JVMs and checks the files it leaves behind. run() starts the
 * model's main with fixed small -D settings plus each test's own, waits for exit code 1, and
 * returns the console text. checkResults() then reads f3.rst and f3gd.rst from the temporary
 * directory that was the child's working directory.
 */
package DALLAZO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the program from its own main in a child JVM, since it ends with System.exit. */
class PSOModelRunTest {
    @TempDir
    Path dir;

    private String run(String... params) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        // Uses the same JVM that runs the tests, found through java.home, so no java on the PATH
        // is needed.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Djava.awt.headless=true");
        command.add("-DnumParticles=40");
        command.add("-DmaxIter=3");
        // Each "name=value" becomes a system property, which the host's loader maps to the model's
        // setter.
        for (String p : params)
            command.add("-D" + p);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("DALLAZO.PSOModel");
        // The child's working directory is the temp dir, so the result files land there and are
        // removed afterwards.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(1, process.waitFor(), output);
        // The -1 limit keeps a trailing empty piece, so a marker at the very end still counts;
        // pieces minus one is the number of markers.
        assertEquals(3, output.split("nonDomPSOList size:", -1).length - 1, output);
        return output;
    }

    /** Checks the rows that outputNonDomList and gdMetric write. */
    private void checkResults() throws IOException {
        List<String> rst = Files.readAllLines(dir.resolve("f3.rst"));
        int n = Integer.parseInt(rst.get(2).replace("Number of different non-dominated solutions found: ", ""));
        assertTrue(n > 0);
        assertEquals(n + 8, rst.size());
        assertEquals("0.0\t 1.0", rst.get(6));
        for (int m = 0; m < n; m++)
            assertEquals(3, rst.get(7 + m).split(" ").length);
        assertEquals("1.0\t0.0", rst.get(n + 7));

        List<String> gd = Files.readAllLines(dir.resolve("f3gd.rst"));
        // The GD file has n lines, one per solution, then the average and the variance.
        assertEquals(n + 2, gd.size());
        assertTrue(gd.get(n).startsWith("GD: average - gdAver : "));
        assertTrue(gd.get(n + 1).startsWith("GD: variance - gdDelta : "));
    }

    @Test
    void nicheCountRunReplacingTheMostCrowded() throws Exception {
        String output = run("method=1", "REPLACEBYNC=true");
        assertTrue(output.contains("**sorted non-dominated list size"), output);
        checkResults();
    }

    @Test
    void crowdingDistanceRunWithOtherFunctionAndInertia() throws Exception {
        run("method=2", "REPLACEBYCD=true", "function=2", "inertia=0.7");
        checkResults();
    }
}

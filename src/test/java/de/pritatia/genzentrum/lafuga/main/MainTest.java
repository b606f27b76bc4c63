/*
 * Runs the command-line entry point on a two-read file and checks the output file it writes.
 */
package de.pritatia.genzentrum.lafuga.main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void clipsThreePrimePolyAAndWritesOnlyClippedReads() throws Exception
  {
    File in = this.tmp.newFile("reads.fastq");
    File out = new File(this.tmp.getRoot(), "clipped.fastq");
    Files.writeString(in.toPath(), "@r1\nCGTACGTAAAAAA\n+\nabcdefghijklm\n"
        + "@r2\nCGTACGTACGTAC\n+\nabcdefghijklm\n");

    Main.main(new String[] { "-i", in.getPath(), "-o", out.getPath(), "-a", "-3", "-s", "5",
        "-m", "5" });

    // r1 loses its six-A tail, leaving seven bases and the quality abcdefg; r2 has no run and is
    // not written.
    assertEquals("@r1\nCGTACGT\n+\nabcdefg\n", Files.readString(out.toPath()));
  }
}

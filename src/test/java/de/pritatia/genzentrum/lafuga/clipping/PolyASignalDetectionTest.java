/*
 * Checks the tab-separated table that PolyASignalDetection writes, with one line per A-run length
 * and its read count.
 */
package de.pritatia.genzentrum.lafuga.clipping;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PolyASignalDetectionTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void countsFirstARunAfterNonABasesByLength() throws Exception
  {
    File in = this.tmp.newFile("reads.fastq");
    Files.writeString(in.toPath(), "@r1\nCGAAAT\n+\nIIIIII\n" + "@r2\nGGAAAC\n+\nIIIIII\n"
        + "@r3\nCAAAAAGA\n+\nIIIIIIII\n" + "@r4\nAAAA\n+\nIIII\n" + "@r5\nAACGAG\n+\nIIIIII\n");
    // The output path is fixed in the code.
    File out = new File("/home/user/Downloads/polyA_end.tab");
    // Creates the parent folder so that the table can be written.
    out.getParentFile().mkdirs();

    new PolyASignalDetection(in.getPath()).iterateFastq();

    // r1 and r2 each give a run of 3, r3 a run of 5 and r5 a single A; r4 is all A and adds
    // nothing.
    assertEquals("1\t1\n3\t2\n5\t1\n", Files.readString(out.toPath()));
  }
}

/*
 * Runs Clipper end to end on small FASTQ inputs. Each test writes reads to a temporary file,
 * builds a Clipper with the shared poly-signal minimum, runs iterateFastq, closes the handles and
 * compares the written file. The expected outputs fix which runs are removed, how quality strings
 * are cut in step with the bases, and which reads are written.
 */
package de.pritatia.genzentrum.lafuga.clipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClipperTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private File outFile;
  /**
   * This is a field rather than a constant so a test can lower it before calling clip; JUnit makes
   * a fresh instance per test, so each test starts at 5.
   */
  private int minNumberOfPolySignal = 5;

  private Clipper clipper(String fastq, boolean outputAll, int minReadLength, boolean threePrime,
      boolean fivePrime, boolean polyA, boolean polyT) throws Exception
  {
    File in = this.tmp.newFile();
    Files.writeString(in.toPath(), fastq);
    this.outFile = new File(in.getPath() + ".out");
    return new Clipper(in.getPath(), this.outFile.getPath(), this.minNumberOfPolySignal,
        outputAll, minReadLength, threePrime, fivePrime, polyA, polyT);
  }

  private String clip(String fastq, boolean outputAll, int minReadLength, boolean threePrime,
      boolean fivePrime, boolean polyA, boolean polyT) throws Exception
  {
    Clipper c = clipper(fastq, outputAll, minReadLength, threePrime, fivePrime, polyA, polyT);
    c.iterateFastq();
    c.closeFileHandles();
    return Files.readString(this.outFile.toPath());
  }

  @Test
  public void clipsOnlyRunsAtTheChosenEndsAndWritesAllReadsWithOutputAll() throws Exception
  {
    String out = clip("@r1\nAAAAAACGTC\n+\nabcdefghij\n" + "@r2\nCGAAAAAACG\n+\nabcdefghij\n"
        + "@r3\nAAAAACGTAAAAA\n+\nabcdefghijklm\n" + "@r4\nCGTCAAAA\n+\nabcdefgh\n", true, 0,
        true, true, true, false);

    // r1 loses its six leading A and the quality abcdef, and r2's inner run stays; r3 loses five A
    // at both ends, keeping bases and quality 5 to 7, and r4's four-A tail is under the minimum of
    // 5 and stays.
    assertEquals("@r1\nCGTC\n+\nghij\n" + "@r2\nCGAAAAAACG\n+\nabcdefghij\n"
        + "@r3\nCGT\n+\nfgh\n" + "@r4\nCGTCAAAA\n+\nabcdefgh\n", out);
  }

  @Test
  public void clipsPolyTAndWritesOnlyClippedReadsWithoutOutputAll() throws Exception
  {
    String out = clip("@r1\nTTTTTCGAT\n+\nabcdefghi\n" + "@r2\nCGAAAAAA\n+\nabcdefgh\n", false,
        0, true, true, false, true);

    // r2 has only an A run, which polyA false ignores, so it is not written.
    assertEquals("@r1\nCGAT\n+\nfghi\n", out);
  }

  @Test
  public void writesOnlyReadsWithARunWhenNoMinimumIsGiven() throws Exception
  {
    this.minNumberOfPolySignal = 0;
    String out = clip("@r1\nCGTCAA\n+\nabcdef\n" + "@r2\nCGTC\n+\nabcd\n", false, 0, true,
        true, true, false);

    // With minimum 0, the two-A tail of r1 is clipped, and r2, which has no run, is not written.
    assertEquals("@r1\nCGTC\n+\nabcd\n", out);
  }

  @Test
  public void dropsReadsShorterThanMinLengthAfterClippingAndPrintsCounts() throws Exception
  {
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Clipper prints its counts to System.out, so the stream is redirected here and restored in
    // finally.
    System.setOut(new PrintStream(printed, true));
    String out;
    try
    {
      out = clip("@r1\nCGTAAAAA\n+\nabcdefgh\n" + "@r2\nCGTACGAAAAA\n+\nabcdefghijk\n"
          + "@r3\nCGTACGT\n+\nabcdefg\n" + "@r4\nCG\n+\nab\n", false, 4, true, false, true, false);
    }
    finally
    {
      System.setOut(stdout);
    }

    assertEquals("@r2\nCGTACG\n+\nabcdef\n", out);
    // Percentages are of the four inputs: 1/4 gives 25.0 and 2/4 gives 50.0; %% prints a literal
    // percent sign.
    assertEquals(String.format("Number of input reads:\t\t\t\t4%n"
        + "Number of reads with poly-A signals:\t1\t(25.0 %%)%n"
        + "Number of reads < 4:\t2\t(50.0 %%)%n"), printed.toString());
  }

  @Test
  public void throwsOnMisalignedOrTruncatedRecords() throws Exception
  {
    Clipper misaligned = clipper("@r1\nACGT\nIIII\n+\n", true, 0, true, false, true, false);
    // The '+' line sits fourth instead of third.
    assertThrows(NoSuchElementException.class, misaligned::iterateFastq);

    Clipper truncated = clipper("@r1\nACGT\n+\n", true, 0, true, false, true, false);
    // The quality line is missing.
    assertThrows(EOFException.class, truncated::iterateFastq);
  }
}

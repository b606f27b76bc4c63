/*
 * Strips runs of A or T from the ends of each FASTQ read, keeps reads that are still long enough,
 * and counts how many were clipped or dropped. iterateFastq reads each four-line record into a
 * Fastq and applies the enabled 3' clips, then the enabled 5' clips. It writes the surviving
 * records to the writer the constructor opened. The counters live in fields and are reported only
 * by closeFileHandles, which closes that writer and so must come after iterateFastq.
 */
package de.pritatia.genzentrum.lafuga.clipping;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Clipper
{
  private String fastqFile;
  private int minNumberOfPolySignal;
  private int minReadLength;
  private BufferedWriter bw;
  /**
   * Counts reads that were clipped by either pattern and also passed the length filter, so a
   * T-only clip is counted too.
   */
  private int polyAReadCount = 0;
  private int totalNumberOfReads = 0;
  private int tooSmall = 0;
  private boolean outputAll;
  private boolean threePrime = false;
  private boolean fivePrime = false;
  private boolean polyASignals = false;
  private boolean polyTSignals = false;

  /**
   * Cuts a leading run matched by p from the sequence and the quality at the same index, which
   * keeps the two aligned, and marks the read clipped. Only the first match can start at index 0,
   * so a run that begins later is left alone and false is returned.
   */
  public boolean clipPolyAfrom5Prime(Fastq fastq, Pattern p)
  {
    try
    {
      Matcher m = p.matcher(fastq.getSequence());
      while (m.find())
      {
        int end = m.start() + m.group().length();

        if (m.start() == 0)
        {
          fastq
              .setSequence(fastq.getSequence().substring(end, fastq.getSequence().length()));
          fastq
              .setAsciiQuality(fastq.getAsciiQuality().substring(end,
                  fastq.getAsciiQuality().length()));
          fastq.setClipped(true);
          return true;
        }

      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Cuts a trailing run matched by p. Matches are scanned left to right, and only one that ends at
   * the sequence length is removed; because the quantifier is greedy, that match covers the whole
   * trailing run.
   */
  public boolean clipPolyAfrom3Prime(Fastq fastq, Pattern p)
  {
    try
    {
      Matcher m = p.matcher(fastq.getSequence());
      while (m.find())
      {
        int end = m.start() + m.group().length();

        // For CGTAAAAA and the pattern ([A*]{5,}), the match spans 3..8 and the length is 8, so
        // the sequence and the quality are both cut to their first 3 characters.
        if (end == fastq.getSequence().length())
        {
          fastq.setSequence(fastq.getSequence().substring(0, m.start()));
          fastq.setAsciiQuality(fastq.getAsciiQuality().substring(0, m.start()));
          fastq.setClipped(true);
          return true;
        }

      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * An exception while opening the output file is rethrown, so no input is read.
   */
  public Clipper(String fastqFile, String outputFile, int minNumberOfPolySignal,
      boolean outputAll, int minReadLength, boolean threePrime, boolean fivePrime,
      boolean polyASignals, boolean polyTSignals)
  {
    try
    {
      this.fastqFile = fastqFile;
      this.minNumberOfPolySignal = Math.max(1, minNumberOfPolySignal);
      this.outputAll = outputAll;
      this.minReadLength = minReadLength;
      this.bw = new BufferedWriter(new FileWriter(outputFile));
      this.threePrime = threePrime;
      this.fivePrime = fivePrime;
      this.polyASignals = polyASignals;
      this.polyTSignals = polyTSignals;
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Each record must be four lines: name, sequence, a line starting with '+', and quality. A wrong
   * separator throws NoSuchElementException, and a file that ends inside a record throws
   * EOFException from getNextLine.
   */
  public void iterateFastq() throws Exception
  {
    BufferedReader br = new BufferedReader(new FileReader(this.fastqFile));
    String line;
    // The class [A*] accepts 'A' or a literal '*'. With a minimum of 5 the pattern is ([A*]{5,});
    // the constructor raises a minimum below 1 to 1, so an empty run never counts as a clip.
    Pattern polyAPattern = Pattern.compile("([A*]{" + this.minNumberOfPolySignal
        + ",})");
    Pattern polyTPattern = Pattern.compile("([T*]{" + this.minNumberOfPolySignal
        + ",})");
    while ((line = br.readLine()) != null)
    {
      this.totalNumberOfReads++;
      Fastq f = new Fastq();
      f.setName(line); // name

      f.setSequence(getNextLine(br));// sequence
      if (!getNextLine(br).startsWith("+"))
        throw new NoSuchElementException();
      f.setAsciiQuality(getNextLine(br)); // q
      // in case of both ends
      if (this.threePrime)
      {
        if (this.polyASignals)
          clipPolyAfrom3Prime(f, polyAPattern);
        if (this.polyTSignals)
          clipPolyAfrom3Prime(f, polyTPattern);
      }
      if (this.fivePrime)
      {
        if (this.polyASignals)
          clipPolyAfrom5Prime(f, polyAPattern);
        if (this.polyTSignals)
          clipPolyAfrom5Prime(f, polyTPattern);
      }
      // The test uses the clipped sequence, so clipping alone can make a read too short; with
      // minReadLength 0 no read is dropped.
      if (f.getSequence().length() >= this.minReadLength)
      {
        // print all?
        if (this.outputAll)
        {
          if (f.isClipped())
            this.polyAReadCount++;
          this.bw.write(f.toString());
        }
        // print just the clipped reads?
        else
        {
          if (f.isClipped())
          {
            this.polyAReadCount++;
            this.bw.write(f.toString());
          }
        }
      }
      else
        this.tooSmall++;

    }
    br.close();
  }

  /**
   * Each fraction is rounded to four decimals and then scaled by 100, so 1 clipped read of 3 gives
   * 0.3333, printed as 33.33 %. Errors are printed, not thrown.
   */
  public void closeFileHandles()
  {
    try
    {
      this.bw.flush();
      this.bw.close();

      BigDecimal total = new BigDecimal(this.totalNumberOfReads);
      BigDecimal polyAreads = new BigDecimal(this.polyAReadCount);
      BigDecimal tooSmall = new BigDecimal(this.tooSmall);

      BigDecimal ratio = polyAreads.divide(total, 4, RoundingMode.HALF_UP);
      BigDecimal tooSmallPercentage = null;
      if (this.tooSmall == 0)
        tooSmallPercentage = new BigDecimal("0");
      else
        tooSmallPercentage = tooSmall.divide(total, 4, RoundingMode.HALF_UP);

      ratio = ratio.multiply(new BigDecimal("100"));
      tooSmallPercentage = tooSmallPercentage.multiply(new BigDecimal("100"));

      System.out.println("Number of input reads:\t\t\t\t"
          + this.totalNumberOfReads);
      System.out.println("Number of reads with poly-A signals:\t"
          + this.polyAReadCount + "\t(" + ratio.doubleValue() + " %)");
      System.out.println("Number of reads < " + this.minReadLength + ":\t"
          + this.tooSmall + "\t(" + tooSmallPercentage.doubleValue() + " %)");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private String getNextLine(BufferedReader br)
      throws NoSuchElementException,
      IOException
  {
    String line;
    if ((line = br.readLine()) != null)
    {
      return line;
    }
    else
      throw new EOFException();
  }

}

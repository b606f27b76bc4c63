/*
 * Builds a histogram of A-run lengths across a FASTQ file. iterateFastq parses each four-line
 * record into a Fastq, and searchPolyASignals counts the first qualifying A run of each read in
 * the shared map. Once all records are read, printMap writes one tab-separated length and count
 * line per distinct run and echoes each line to standard output.
 */
package de.pritatia.genzentrum.lafuga.clipping;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolyASignalDetection
{
  private String fastqFile;
  private TreeMap<String, Integer> map = new TreeMap<String, Integer>();

  public PolyASignalDetection(String fastqFile)
  {
    this.fastqFile = fastqFile;
  }

  public void iterateFastq() throws Exception
  {
    BufferedReader br = new BufferedReader(new FileReader(this.fastqFile));
    String line;

    while ((line = br.readLine()) != null)
    {
      Fastq f = new Fastq();
      f.setName(line); // name
      f.setSequence(getNextLine(br));// sequence
      if (!getNextLine(br).startsWith("+"))
        throw new NoSuchElementException();
      f.setAsciiQuality(getNextLine(br)); // q
      this.searchPolyASignals(f);
    }

    printMap();
    br.close();
  }

  private void searchPolyASignals(Fastq fastq)
  {
    // The run must follow at least one non-A base. A read that starts with A's is counted by its
    // next run, and a read of only A's is not counted. For GGAAACTAA the recorded run is the first
    // one, AAA, not the trailing AA.
    Pattern p = Pattern.compile("([^A]+)(A+)");
    Matcher m = p.matcher(fastq.getSequence());
    if (m.find())
    {
      String polyA = m.group(2);
      System.out.println(polyA);
      if (map.containsKey(polyA))
        map.put(polyA, map.get(polyA) + 1);
      else
        map.put(polyA, 1);
    }

  }

  private void printMap()
  {
    try
    {
      BufferedWriter bw = new BufferedWriter(new FileWriter(
          "/home/user/Downloads/polyA_end.tab"));
      
      // Keys hold only A's, so the map's string order is the order of length, and output lines
      // come out by increasing run length.
      Iterator<String> iter = this.map.keySet().iterator();
      while (iter.hasNext())
      {
        String polyA = iter.next();
        int count = this.map.get(polyA);
        System.out.println(polyA.length() + "\t" + count);
        bw.write(polyA.length() + "\t" + count + "\n");
      }
      bw.flush();
      bw.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  public static void main(String [] args)
  {
    String fastqFile = "/home/user/Downloads/Galaxy1-[Demultiplex_Fastq1_ACCC_on_data_3,_data_2,_and_data_1].fastqsanger";
    PolyASignalDetection psd = new PolyASignalDetection(fastqFile);
    try
    {
      psd.iterateFastq();
    } catch (Exception e)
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

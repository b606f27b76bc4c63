/*
 * Command-line entry point that maps the argparser options onto a Clipper, runs its pass over the
 * input and prints the summary. The input and output files are required; if either is missing, the
 * help text is printed and the program exits with status 1.
 */
package de.pritatia.genzentrum.lafuga.main;

import argparser.ArgParser;
import argparser.BooleanHolder;
import argparser.IntHolder;
import argparser.StringHolder;

import de.pritatia.genzentrum.lafuga.clipping.Clipper;

public class Main
{
  private static StringHolder fastqFileHolder = new StringHolder();
  private static StringHolder outputFileHolder = new StringHolder();
  private static IntHolder minSignalsHolder = new IntHolder();
  private static IntHolder minLengthHolder = new IntHolder();
  private static BooleanHolder outputAll = new BooleanHolder();
  private static BooleanHolder fivePrime = new BooleanHolder();
  private static BooleanHolder threePrime = new BooleanHolder();
  private static BooleanHolder polyA = new BooleanHolder();
  private static BooleanHolder polyT = new BooleanHolder();

  private static ArgParser parser = new ArgParser("ClipPolyA.jar");

  public static void main(String[] args)
  {
    try
    {
      // add options
      parser.addOption("-i %s #input fastq file", fastqFileHolder);
      parser.addOption("-o %s #output file (clipped and non-clipped)",
          outputFileHolder);
      // If -s or -m are not given their holders keep the default 0, so runs of any length are
      // clipped and no length filter applies.
      parser.addOption("-s %d #min poly-A signal length", minSignalsHolder);
      // -a and -t choose the bases, and -5 and -3 choose the ends. A read is clipped only for a
      // chosen base at a chosen end, so without at least one of each no read is clipped, and
      // without -k no read is written.
      parser.addOption("-a %v # clip poly A's", polyA);
      parser.addOption("-t %v # clip poly T's", polyT);
      parser.addOption("-5 %v # clip from 5 prime end", fivePrime);
      parser.addOption("-3 %v # clip from 3 prime end", threePrime);
      parser.addOption("-m %d #min read length", minLengthHolder);
      parser.addOption("-k %v #output all reads (clipped and nonclipped)",
          outputAll);

      // parsing the options
      parser.matchAllArgs(args, 0, ArgParser.EXIT_ON_ERROR);

      // enforced settings
      if (fastqFileHolder.value == null)
      {
        System.err.println(parser.getHelpMessage());
        System.err.println("Specify Fastq file [-i]");
        System.exit(1);
      }
      if (outputFileHolder.value == null)
      {
        System.err.println(parser.getHelpMessage());
        System.err.println("Specify output file [-o]");
        System.exit(1);
      }

      // clip

      Clipper c = new Clipper(fastqFileHolder.value, outputFileHolder.value,
          minSignalsHolder.value, outputAll.value, minLengthHolder.value,
          threePrime.value, fivePrime.value, polyA.value, polyT.value);
      // closeFileHandles also runs if iterateFastq throws, so the reads written so far are flushed.
      try
      {
        c.iterateFastq();
      }
      finally
      {
        c.closeFileHandles();
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.err.println(parser.getHelpMessage());
    }
  }
}

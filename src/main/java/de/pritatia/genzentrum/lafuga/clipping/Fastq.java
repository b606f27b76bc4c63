/*
 * Holds one FASTQ record and keeps an integer list of its quality characters, rebuilt each time
 * the quality string is set. toString writes the record back out as four lines.
 */
package de.pritatia.genzentrum.lafuga.clipping;

import java.util.ArrayList;

public class Fastq
{
  private String name;
  private String sequence;
  private String asciiQuality;
  /**
   * Holds raw character codes with no offset removed, so 'I' becomes 73; getQualities returns this
   * same list.
   */
  private ArrayList<Integer> qualities = new ArrayList<Integer>();
  private boolean isClipped = false;

  public synchronized String getName()
  {
    return this.name;
  }

  public synchronized void setName(String name)
  {
    this.name = name;
  }

  public synchronized String getSequence()
  {
    return sequence;
  }

  public synchronized void setSequence(String sequence)
  {
    this.sequence = sequence;
  }

  public synchronized String getAsciiQuality()
  {
    return asciiQuality;
  }

  public synchronized void setAsciiQuality(String asciiQuality)
  {
    this.asciiQuality = asciiQuality;
    calcuateQualities();
  }

  public synchronized ArrayList<Integer> getQualities()
  {
    return this.qualities;
  }

  public boolean isClipped()
  {
    return isClipped;
  }

  public void setClipped(boolean isClipped)
  {
    this.isClipped = isClipped;
  }

  private void calcuateQualities()
  {
    this.qualities.clear();
    for (char c : this.asciiQuality.toCharArray())
    {
      this.qualities.add((int) c);
    }
  }

  /**
   * The separator line is always a bare '+', whatever the third input line held.
   */
  @Override
  public String toString()
  {
    return this.name + "\n" + this.sequence + "\n" + "+" + "\n"
        + this.asciiQuality + "\n";
  }
}

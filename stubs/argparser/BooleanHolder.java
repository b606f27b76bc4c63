/*
 * Stand-in for the argparser library, which no registry reachable here serves: holds the value
 * that ArgParser.matchAllArgs sets for one option.
 */
package argparser;

public class BooleanHolder
{
  public boolean value;
}

/*
 * Stand-in for the argparser library, which no registry reachable here serves. Written from the
 * calls in Main: each option is given as "-name %s #description" (%s a string value, %d an integer
 * value, %v a flag that takes no value and sets true) and bound to a holder whose value it sets.
 */
package argparser;

import java.util.ArrayList;

public class ArgParser
{
  public static final int EXIT_ON_ERROR = 1;

  private String synopsis;
  private ArrayList<Option> options = new ArrayList<Option>();

  private static class Option
  {
    String name;
    String kind;
    String description;
    Object holder;
  }

  public ArgParser(String synopsis)
  {
    this.synopsis = synopsis;
  }

  public void addOption(String spec, Object holder)
  {
    int hash = spec.indexOf('#');
    String[] nameAndKind = spec.substring(0, hash).trim().split("\\s+");
    Option o = new Option();
    o.name = nameAndKind[0];
    o.kind = nameAndKind[1];
    o.description = spec.substring(hash + 1).trim();
    o.holder = holder;
    this.options.add(o);
  }

  /**
   * Sets the holders from args, starting at idx. An unknown option, a missing value or a
   * non-integer %d value is an error: with EXIT_ON_ERROR it is printed with the help and the
   * process exits with status 1, else it is thrown as IllegalArgumentException.
   */
  public void matchAllArgs(String[] args, int idx, int exitFlags)
  {
    try
    {
      for (int i = idx; i < args.length; i++)
      {
        Option o = find(args[i]);
        if (o.kind.equals("%v"))
          ((BooleanHolder) o.holder).value = true;
        else if (++i == args.length)
          throw new IllegalArgumentException("option " + o.name + " requires a value");
        else if (o.kind.equals("%s"))
          ((StringHolder) o.holder).value = args[i];
        else if (args[i].matches("-?\\d+"))
          ((IntHolder) o.holder).value = Integer.parseInt(args[i]);
        else
          throw new IllegalArgumentException("option " + o.name + " requires an integer value, not "
              + args[i]);
      }
    }
    catch (IllegalArgumentException e)
    {
      if ((exitFlags & EXIT_ON_ERROR) == 0)
        throw e;
      System.err.println(e.getMessage());
      System.err.println(getHelpMessage());
      System.exit(1);
    }
  }

  public String getHelpMessage()
  {
    StringBuilder help = new StringBuilder("Usage: " + this.synopsis + " <options>\nOptions:\n");
    for (Option o : this.options)
    {
      String value = o.kind.equals("%s") ? " <string>" : o.kind.equals("%d") ? " <int>" : "";
      help.append(String.format("  %-14s%s%n", o.name + value, o.description));
    }
    return help.toString();
  }

  private Option find(String name)
  {
    for (Option o : this.options)
    {
      if (o.name.equals(name))
        return o;
    }
    // This stub does not predefine -help, so it falls here as unrecognized; the argparser library
    // answers -help itself.
    throw new IllegalArgumentException("unrecognized option " + name);
  }
}

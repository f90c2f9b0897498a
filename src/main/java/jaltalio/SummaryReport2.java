/*
 * Writes the summary statistics section: one row for each category (configuration parameters,
 * model properties, model and base workspace variables, root system), then a ModelElements block,
 * then an overall Summary row. Each row holds Diffs, Added, Deleted, Changed, Unchanged and Perc
 * entries. Per-category numbers come from the result's counts; the final Summary row uses the
 * result's overall stats instead.
 */
package jaltalio;

public class SummaryReport2 extends ReportBase {

  public SummaryReport2(ReportEnvironment context, Options options, ProgressMonitor listener) {
    super(context, options, listener);
  }

  public void writeSummary(MFileWriter out) {
    ComparisonSide resultRoot = context.getDiffResult();
    DiffCounts counts = resultRoot.getCounts();
    DiffStats totalStats = resultRoot.getStats();
   
    {
      writeStatistics(out, "ConfigParameters", counts.statsFor(DiffCategory.configParams));
    }

    {
      // Whether model properties show N/A for Added and Deleted follows a user setting, read and
      // cast to Boolean when the summary is written.
      writeStatisticsRow(out,
          "ModelProperties", counts.statsFor(DiffCategory.modelProps),
          ((Boolean) SimDiffSettings.getInstance().metricsCountModelPropsAsOneElement.getValue()).booleanValue());
    }
    
    {
      writeStatistics(out, "ModelWorkspaceVariables", counts.statsFor(DiffCategory.modelWorkspace));
    }
    
    {
      writeStatistics(out, "BaseWorkspaceVariables", counts.statsFor(DiffCategory.baseWorkspace));
    }

    {
      // The root system row always shows N/A for Added and Deleted.
      writeStatisticsRow(out, "RootSystem", counts.statsFor(DiffCategory.rootSystem), true);
    }
    
    {
      // ModelElements writes its totals inline rather than through writeStatisticsRow, then nests
      // a Details struct with the block, line, annotation and Stateflow rows.
      out.openStruct("ModelElements");
      
      DiffStats cat = counts.statsFor(DiffCategory.total);
        
        {
          out.openStruct("Diffs");
          out.writeValue(String.valueOf(cat.getDiffCount()));
          out.closeStruct();
        }
        
        {
          out.openStruct("Added");
          out.writeValue(String.valueOf(cat.getAdded()));
          out.closeStruct();
        }
        
        {
          out.openStruct("Deleted");
          out.writeValue(String.valueOf(cat.getDeleted()));
          out.closeStruct();
        }
            
        {
          out.openStruct("Changed");
          out.writeValue(String.valueOf(cat.getChanged()));
          out.closeStruct();
        }
        
        {
          out.openStruct("Unchanged");
          out.writeValue(String.valueOf(cat.getUnchanged()));
          out.closeStruct();
        }
        
        {
          out.openStruct("Perc");
          out.writeValue(cat.getPercentage());
          out.closeStruct();
        }

      out.openStruct("Details");
      
      {
        writeStatistics(out, "Blocks", counts.statsFor(DiffCategory.block));
      }

      {
        writeStatistics(out, "Lines", counts.statsFor(DiffCategory.line));
      }

      {
        writeStatistics(out, "Annotations", counts.statsFor(DiffCategory.annotation));
      }

      {
        writeStatistics(out, "StateflowObjects", counts.statsFor(DiffCategory.stateflow));
      }
      
      // The first call closes Details and the second closes ModelElements; the order matters for
      // the output nesting.
      out.closeStruct();
      out.closeStruct();
    }

    {
      writeStatistics(out, "Summary", totalStats);
    }
  }

	/**
	 * A row with real numbers in every column.
	 */
	private void writeStatistics(MFileWriter out, String title, DiffStats stats) {
		writeStatisticsRow(out, title, stats, false);
	}

	
	/**
	 * When isApplicable is true, Added and Deleted are written as the literal "N/A" and the other
	 * columns keep their numbers. For example, stats with 3 added give "N/A" rather than "3".
	 */
	private void writeStatisticsRow(MFileWriter out, String title, DiffStats stats, boolean isApplicable) {
	  out.openStruct(title);

    {
      out.openStruct("Diffs");
      out.writeValue(String.valueOf(stats.getDiffCount()));
      out.closeStruct();;
      
    }
    
    {
      out.openStruct("Added");
      out.writeValue(isApplicable ? "N/A" : String.valueOf(stats.getAdded()));
      out.closeStruct();
    }
    
    {
      out.openStruct("Deleted");
      out.writeValue(isApplicable ? "N/A" : String.valueOf(stats.getDeleted()));
      out.closeStruct();
    }
        
    {
      out.openStruct("Changed");
      out.writeValue(String.valueOf(stats.getChanged()));
      out.closeStruct();
    }
    
    {
      out.openStruct("Unchanged");
      out.writeValue(String.valueOf(stats.getUnchanged()));
      out.closeStruct();
    }
    
    {
      out.openStruct("Perc");
      // The percentage is passed to writeValue exactly as the stats return it, without the
      // String.valueOf used for the counts.
      out.writeValue(stats.getPercentage());
      out.closeStruct();
    }
    
    out.closeStruct();
	}
}

package jaltalio;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Abstract subclass for actions that operate on a model.
public abstract class ModelAction extends AbstractAction {
   private static final Logger logger = LoggerFactory.getLogger(ModelAction.class);

   protected JFrame frame;
   protected FileReviewSource session;
   protected MatlabSessionHolder context;

   /**
    * Base for actions that need the session's base and target models and a MATLAB connection.
    */
   public ModelAction(String name, JFrame f, FileReviewSource s, MatlabSessionHolder gg) {
      super(name);

      frame = f;
      session = s;
      context = gg;
   }

   // Is the system open in Simulink?
   protected boolean isSystemOpen() {
      // With no MATLAB session up the system is reported as not open.
      if (ErrorDialogFactory.isMatlabAvailable()) {
         MatlabConnection2 connection = ErrorDialogFactory.getConnection();
         String baseTopName = StringEscaper.escape(session.getPaths().getBasePath());
         String targetTopName = StringEscaper.escape(session.getPaths().getTargetPath());
         try {
            // True when either the base or the target model is both loaded and open; a model that
            // is loaded but not open does not count.
            return (connection.isLoaded(baseTopName) && connection.isOpen(baseTopName))
                  || (connection.isLoaded(targetTopName) && connection.isOpen(targetTopName));
         }
         catch (MatlabException ex) {
            logger.error("Unable to check whether system was open", ex);
            // On a MATLAB error the system is treated as closed, so callers skip the sync prompt.
            return false;
         }
      }
      return false;
   }
}

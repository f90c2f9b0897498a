package jaltalio;

/**
 * Wrapper that allows proper lazy creation of the single instance.
 */
class MergeSessionHolder {

   /**
    * Initialized when the holder class is loaded, on the first getInstance call.
    */
   static MergeSession session = new MergeSession();

}

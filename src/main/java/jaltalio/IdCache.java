package jaltalio;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdCache {
  static final Logger log = LoggerFactory.getLogger(IdCache.class);

  private Map cache = new HashMap();
  private Map nodes = new HashMap();
  /**
   * This flag is static, so constructing any IdCache switches the mode for every instance.
   */
  static boolean useExternalIds = false;


  public IdCache(boolean useExternal) {
    useExternalIds = useExternal;
  }
  /**
   * @return The cache map.
   */
  public Map getCache() {
    return cache;
  }

  public DataMapping getOrCreateId(ModelElement element) {
    // In external mode the local map is bypassed and stays empty.
    if (useExternalIds) {
      DataMappingCache cache = DataMappingCache.getInstance();
      return cache.getDataMapping(element);
    } else {
      // The map is keyed by element, so a repeated request returns the same DataMapping instance.
      DataMapping mapping = (DataMapping)cache.get(element);
      if (mapping == null) {
        mapping = new DataMapping();
        cache.put(element, mapping);
      }
      return mapping;
    }
  }

  /**
   * The matching state of the element: its data mapping.
   */
  public DataMapping getElementState(ModelElement element) {
    return getOrCreateId(element);
  }

  /**
   * Same as {@link #getElementState(ModelElement)}.
   */
  public DataMapping stateOf(ModelElement element) {
    return getOrCreateId(element);
  }

  /**
   * The data mappings of the session, by element.
   */
  public Map getDataMappings() {
    return cache;
  }

  /**
   * The diff nodes registered for the element.
   */
  public Set forNode(ModelElement element) {
    return lookup(element).getNodes();
  }

  /**
   * The session record of the element: its data mapping, or with external ids a record kept
   * here for the diff nodes only.
   */
  public DataMapping lookup(ModelElement element) {
    if (!useExternalIds) {
      return getOrCreateId(element);
    }
    DataMapping record = (DataMapping) nodes.get(element);
    if (record == null) {
      record = new DataMapping();
      nodes.put(element, record);
    }
    return record;
  }

  /**
   * Same as {@link #lookup(ModelElement)}.
   */
  public DataMapping findElement(ModelElement element) {
    return lookup(element);
  }
}

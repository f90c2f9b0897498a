/*
 * Converts the session's element-to-DataMapping map into line-oriented text and rebuilds it later
 * against three model documents (base, target, contributor). serializeDataMapping writes a version
 * line "1", a count line and one "key$targetPair$contributorPair" line per mapping.
 * setSerializedData stores such text, and loadDataMapping parses it into MappingEntry objects
 * keyed by ElementReference. getDataMapping then turns an element into a reference and resolves
 * the stored references back to elements through per-flavor maps built by ElementCollector. Both
 * serializing and loading call setRoots first, because getTreeFlavor returns null until roots are
 * set, and ElementReferenceFactory calls it for every reference.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingCache
{
  private static final Logger logger = LoggerFactory.getLogger(DataMappingCache.class);

  /**
   * Created lazily by getInstance and then reused for every caller.
   */
  private static DataMappingCache instance = null;
  /**
   * Maps each key ElementReference to its parsed MappingEntry. loadDataMapping replaces the whole
   * map, so entries from an earlier load do not survive.
   */
  private Map elementMappings;
  /**
   * Text in the format serializeDataMapping produces; it must be set before loadDataMapping splits
   * it.
   */
  private String serializedData;
  /**
   * True only after loadDataMapping has parsed every line; getDataMapping refuses lookups while it
   * is false.
   */
  private boolean loaded;
  /**
   * Set by setRoots; getTreeFlavor returns null until then.
   */
  private boolean initialized;

  /**
   * Static so the roots are shared by every reference built anywhere; setRoots overwrites all
   * three together.
   */
  private static ModelDocument baseRoot = null;
  private static ModelDocument targetRoot = null;
  private static ModelDocument contributorRoot = null;

  /**
   * Per-flavor maps from ElementReference to element, rebuilt by cacheElementMaps on each load and
   * searched by lookupElement.
   */
  private Map targetElements;
  private Map contributorElements;
  private Map baseElements;

  private DataMappingCache()
  {
    this.elementMappings = new HashMap();
    this.serializedData = null;

    this.targetElements = new HashMap();
    this.contributorElements = new HashMap();
    this.baseElements = new HashMap();

    this.loaded = false;
    this.initialized = false;
  }

  public static DataMappingCache getInstance()
  {
    if (instance == null)
    {
      instance = new DataMappingCache();
    }
    return instance;
  }

  /**
   * Clearing loaded forces a new loadDataMapping before getDataMapping answers again, so lookups
   * never use mappings parsed from older text.
   */
  public void setSerializedData(String serializedData)
  {
    this.serializedData = serializedData;
    this.loaded = false;
  }

  /**
   * Logs and returns null for a null element, before loading, when no reference can be built, or
   * when the key is absent. Otherwise it builds a fresh DataMapping on each call from the stored
   * references, so results follow the element maps of the latest load.
   */
  public DataMapping getDataMapping(ModelElement modelElement)
  {
    if (modelElement == null)
    {
      logger.error("Querying a cached data mapping for NULL element");
      return null;
    }

    if (!loaded)
    {
      logger.error("Data mappings are not cached yet: " + modelElement);
      return null;
    }

    // The reference includes the flavor from getTreeFlavor, so the element must belong to one of
    // the current roots for its key to match a stored one.
    ElementReference objectKey = ElementReferenceFactory.createReference(modelElement);
    if (objectKey == null)
    {
      logger.error("Error while creating a serialized object for the correspoing element: " + modelElement);
      return null;
    }

    if (elementMappings.containsKey(objectKey))
    {
      return buildDataMapping((MappingEntry)elementMappings.get(objectKey));
    }
    else
    {
      logger.error("Could not find a cached data mapping for element: " + modelElement);
      return null;
    }
  }

  /**
   * A missing pair stays null inside the DataMapping rather than causing a failure.
   */
  private DataMapping buildDataMapping(MappingEntry mapEntry)
  {
    AttributeValue aValue =   resolveElementPair(mapEntry.getTargetPair());
    AttributeValue bValue =   resolveElementPair(mapEntry.getContributorPair());

    return new DataMapping(aValue, bValue);
  }

  /**
   * An unresolved side is logged but kept as null in the AttributeValue, so a pair that only
   * partly resolves still yields a value.
   */
  private AttributeValue resolveElementPair(ElementReferencePair p)
  {
    if (p == null)
    {
      return null;
    }

    ElementReference firstRef = p.getFirst();
    ModelElement e1 = lookupElement(firstRef);
    if (e1 == null)
    {
      logger.error("Could not find a cached mapping for first element: " + firstRef);
    }

    ElementReference secondRef = p.getSecond();
    ModelElement e2 = lookupElement(secondRef);
    if (e2 == null)
    {
      logger.error("Could not find a mapping for second element: " + secondRef);
    }

    return new AttributeValue(e1, e2);
  }

  /**
   * Order matters: roots first so references carry flavors, then the element maps, then parsing.
   * Every early return leaves loaded false, so getDataMapping keeps returning null.
   */
  public void loadDataMapping(ModelDocument baseModel, ModelDocument targetModel, ModelDocument contributorModel)
  {
    setRoots(baseModel, targetModel, contributorModel);

    this.loaded = false;
    cacheElementMaps();

    // \R matches any line break, so text joined with another platform's separator still splits.
    // split also drops trailing empty strings, so a final line break does not count as an entry,
    // and empty text gives one line and fails the size check.
    List lines = Arrays.asList(serializedData.split("\\R"));

    if (lines.size() < 2)
    {
      logger.error("Data mapping in malformed format - size less than 2");
      return;
    }

    String version = (String)lines.get(0);
    if (!"1".equals(version))
    {
      logger.error("Version mismatch for the data mapping: " + version);
      return;
    }

    // A non-numeric count throws NumberFormatException out of this method.
    int count = Integer.parseInt((String)lines.get(1));
    if (count < 0)
    {
      logger.error("Incorrect count found for data mapping: " + (String)lines.get(1));
      return;
    }

    // The header count must equal the number of entry lines exactly. For example "1", "3" and
    // three entry lines pass, while a fourth entry line fails the whole load.
    if (count != lines.size() - 2)
    {
      logger.error(String.format("Found more data mappings than we encoded [%d] > [%d]", new Object[] { Integer.valueOf(lines.size() - 2), Integer.valueOf(count) }));

      return;
    }

    Set objectIds = new HashSet();
    elementMappings = new HashMap();
    for (int i = 2; i < lines.size(); i++)
    {
      String line = (String)lines.get(i);

      // A malformed line throws IllegalArgumentException, which ends the load with loaded still
      // false and elementMappings holding only the earlier lines.
      MappingEntry mapEntry = parseMappingEntry(line);

      // put runs before the duplicate check, so a repeated key keeps the later line's entry; the
      // duplicate is only logged.
      elementMappings.put(mapEntry.getKey(), mapEntry);

      ElementReference objectKey = mapEntry.getKey();
      if (objectIds.contains(objectKey))
      {
        String message = String.format("Duplicate entry found while loading data mapping from line: %s", new Object[] { line });
        logger.error(message);
      }
      else
      {
        objectIds.add(objectKey);
      }
    }
    this.loaded = true;
  }

  /**
   * Collects from the static roots that setRoots has just assigned.
   */
  private void cacheElementMaps()
  {
    targetElements = ElementCollector.collectElements(targetRoot);
    contributorElements = ElementCollector.collectElements(contributorRoot);
    baseElements = ElementCollector.collectElements(baseRoot);
  }

  /**
   * Keys match by ElementReference equality on id, flavor and type; the flavor only chooses which
   * document's map is searched.
   */
  private ModelElement lookupElement(ElementReference objectKey)
  {
    switch (objectKey.getTreeFlavor())
    {
    case Base:
      return (ModelElement)baseElements.get(objectKey);
    case Contributor:
      return (ModelElement)contributorElements.get(objectKey);
    case Target:
      return (ModelElement)targetElements.get(objectKey);
    default:
      logger.error("Could not a tree flavor mapped to the given element data: " + objectKey);
    }
    return null;
  }

  /**
   * The limit of 3 keeps any '$' after the second one inside the last part, and an empty pair part
   * parses to null. For example "B/code/5$T/code/5,C/code/5$" gives key B/code/5, a target pair
   * and a null contributor pair, where code is an ElementType code.
   */
  public MappingEntry parseMappingEntry(String serializedMapping)
  {
    if (serializedMapping == null)
    {
      throw new IllegalArgumentException("Mapping data cannot be null");
    }

    String[] parts = serializedMapping.split("\\$", 3);
    if (parts.length != 3)
    {
      throw new IllegalArgumentException("Malformed mapping data format: " + serializedMapping);
    }

    ElementReference keyRef = parseElementReference(parts[0]);
    ElementReferencePair refPair1 = parseElementPair(parts[1]);
    ElementReferencePair refPair2 = parseElementPair(parts[2]);
    return new MappingEntry(keyRef, refPair1, refPair2);
  }

  /**
   * Splits at the first comma only, and each side must be a complete flavor/type/id reference.
   * Null or empty input means there is no pair.
   */
  private ElementReferencePair parseElementPair(String serializedPair)
  {
    if ((serializedPair == null) || (serializedPair.length() == 0))
    {
      return null;
    }

    String[] pairParts = serializedPair.split(",", 2);
    if (pairParts.length != 2)
    {
      throw new IllegalArgumentException("Malformed mapping data format for a pair: " + serializedPair);
    }

    ElementReference ref1 = parseElementReference(pairParts[0]);
    ElementReference ref2 = parseElementReference(pairParts[1]);
    return new ElementReferencePair(ref1, ref2);
  }

  private ElementReference parseElementReference(String serializedReference)
  {
    // Exactly three parts are required, so an id containing '/' fails. An empty id also fails:
    // "B/code/" loses its trailing empty part and splits into two.
    String[] elementData = serializedReference.split("/");
    if (elementData.length != 3)
    {
      throw new IllegalArgumentException("Malformed mapping data format for key element: " + serializedReference);
    }

    // The flavor letters must match those written by formatElementReference: B, T and C.
    TreeFlavor flavor = null;
    if (elementData[0].equals("B"))
    {
      flavor = TreeFlavor.Base;
    }
    else if (elementData[0].equals("T"))
    {
      flavor = TreeFlavor.Target;
    }
    else if (elementData[0].equals("C"))
    {
      flavor = TreeFlavor.Contributor;
    }
    else
    {
      throw new IllegalArgumentException("Malformed mapping data format for key element: " + serializedReference);
    }

    // fromCode returning null marks an unknown type code.
    ElementType type = ElementType.fromCode(elementData[1]);
    if (type == null)
    {
      throw new IllegalArgumentException("Malformed mapping data format for key element: " + serializedReference);
    }

    String key = elementData[2];
    if (key == null)
    {
      throw new IllegalArgumentException("Malformed mapping data format for key element: " + serializedReference);
    }

    return new ElementReference(flavor, type, key);
  }

  /**
   * Writes entries in the map's iteration order. The count line is the map size, and every key
   * yields exactly one line, so loadDataMapping's count check accepts this output.
   */
  public String serializeDataMapping(ModelDocument base, ModelDocument target, ModelDocument contributor)
  {
    setRoots(base, target, contributor);

    Map dataMappings = MergeSession.getInstance().getContext().getDataMappings();
    List formattedMappings = new ArrayList();
    formattedMappings.add("1");
    formattedMappings.add(Integer.toString(dataMappings.size()));

    Set objectIds = new HashSet();

    for (Iterator iter = dataMappings.keySet().iterator(); iter.hasNext(); )
    {
      ModelElement modelElement = (ModelElement)iter.next();
      DataMapping mergedElement = (DataMapping)dataMappings.get(modelElement);

      // Distinct elements can produce equal references, for example two ModelNode elements in one
      // document both get id "0". Such collisions are still written and only logged, and loading
      // keeps the last one.
      ElementReference key = ElementReferenceFactory.createReference(modelElement);

      ElementReferencePair targetPair = ElementReferencePair.fromElementPair(mergedElement.getTargetValue());
      ElementReferencePair contributorPair = ElementReferencePair.fromElementPair(mergedElement.getContributorValue());
      MappingEntry mapEntry = new MappingEntry(key, targetPair, contributorPair);

      String value = formatMappingEntry(mapEntry);
      formattedMappings.add(value);

      if (objectIds.contains(key))
      {
        String message = String.format("Duplicate entry found while serializing data mapping for [%s] corresponding to element: %s", new Object[] { value, modelElement });

        logger.error(message);
      }
      else
      {
        objectIds.add(key);
      }
    }
    // Joined with the platform line separator, with no trailing separator; the loader's \R split
    // accepts any separator.
    return String.join(System.lineSeparator(), formattedMappings);
  }

  /**
   * Null pairs become empty fields, so the line still has both '$' separators and
   * parseMappingEntry reads those fields back as null.
   */
  private String formatMappingEntry(MappingEntry mapEntry)
  {
    String keyData = formatElementReference(mapEntry.getKey());

    ElementReferencePair pair1 = mapEntry.getTargetPair();
    ElementReferencePair pair2 = mapEntry.getContributorPair();

    String pairData1 = "";
    if (pair1 != null)
    {
      pairData1 = formatElementPair(pair1);
    }
    String pairData2 = "";
    if (pair2 != null)
    {
      pairData2 = formatElementPair(pair2);
    }

    return String.format("%s$%s$%s", new Object[] { keyData, pairData1, pairData2 });
  }

  private String formatElementPair(ElementReferencePair pair)
  {
    if (pair == null)
    {
      return "";
    }
    String ref1 = formatElementReference(pair.getFirst());
    String ref2 = formatElementReference(pair.getSecond());
    return String.format("%s,%s", new Object[] { ref1, ref2 });
  }

  /**
   * A flavor outside the three cases is logged and written with an empty code, which
   * parseElementReference later rejects.
   */
  private String formatElementReference(ElementReference objectKey)
  {
    String flavorCode = "";
    switch (objectKey.getTreeFlavor())
    {
    case Base:
      flavorCode = "B";
      break;
    case Contributor:
      flavorCode = "C";
      break;
    case Target:
      flavorCode = "T";
      break;
    default:
      logger.error("Error while writing mapping data for model type: " + objectKey.getTreeFlavor());
    }

    // Produces flavor/typeCode/id; for example flavor T, the type's code and id 12 give
    // "T/code/12".
    return String.format("%s/%s/%s", new Object[] { flavorCode, objectKey.getType().getCode(), objectKey.getId() });
  }

  /**
   * Walks up through parents until one has a model document, then compares that document with the
   * roots in the order target, contributor, base. Returns null before any setRoots call, or when
   * the document is none of the three roots.
   */
  public TreeFlavor getTreeFlavor(ModelElement element)
  {
    if (!initialized)
    {
      return null;
    }

    ModelDocument modelRoot = element.getModelDocument();
    ModelElement currElement = element;
    while (modelRoot == null)
    {
      currElement = currElement.getParent();
      modelRoot = currElement.getModelDocument();
    }

    if (targetRoot.equals(modelRoot))
      return TreeFlavor.Target;
    if (contributorRoot.equals(modelRoot))
      return TreeFlavor.Contributor;
    if (baseRoot.equals(modelRoot))
    {
      return TreeFlavor.Base;
    }
    logger.error("Could not a tree flavor mapped to the given element: " + element);
    return null;
  }

  /**
   * The roots are static, so setting them here changes the flavor of every reference built
   * afterwards.
   */
  private void setRoots(ModelDocument baseModel, ModelDocument targetModel, ModelDocument contributorModel)
  {
    baseRoot = baseModel;
    targetRoot = targetModel;
    contributorRoot = contributorModel;

    initialized = true;
  }
}

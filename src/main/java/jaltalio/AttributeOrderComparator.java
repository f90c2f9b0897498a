package jaltalio;

import java.util.Comparator;

class AttributeOrderComparator implements Comparator {

   // Places TreatAsAtomicUnit ahead of ShowSubsystemReinitializePorts
   public int compareAttributes(AttributeChange v1, AttributeChange v2){
	
	   // TreatAsAtomicUnit sorts ahead of every other attribute; all other pairs compare equal,
	   // so a stable sort keeps their original order.
	   int returnValue = 0;
	   
	   // Both directions are handled so the ordering is consistent whichever side is compared first.
	   boolean firstIsAtomic = v1.getName().equals("TreatAsAtomicUnit");
	   boolean secondIsAtomic = v2.getName().equals("TreatAsAtomicUnit");
	   if(firstIsAtomic && !secondIsAtomic)    
          returnValue = -1;
	   else if(!firstIsAtomic && secondIsAtomic)
          returnValue = 1;
	   
	   return returnValue;    
   }
   
  @Override
  public int compare(Object v1, Object v2) {
	  return compareAttributes((AttributeChange)v1,(AttributeChange)v2);
  }

}

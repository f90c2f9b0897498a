package jaltalio;

import java.util.Comparator;

class AttributeOrderComparator implements Comparator {

   // Places TreatAsAtomicUnit ahead of ShowSubsystemReinitializePorts
   public int compareAttributes(AttributeChange v1, AttributeChange v2){
	
	   // Every other pair compares equal, so a stable sort keeps their original order.
	   int returnValue = 0;
	   
	   // The reverse pair is not given +1, so the ordering holds only when TreatAsAtomicUnit is
	   // compared first.
	   if(v1.getName().equals("TreatAsAtomicUnit") && v2.getName().equals("ShowSubsystemReinitializePorts"))    
          returnValue = -1;
	   
	   return returnValue;    
   }
   
  @Override
  public int compare(Object v1, Object v2) {
	  return compareAttributes((AttributeChange)v1,(AttributeChange)v2);
  }

}

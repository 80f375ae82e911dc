/*
 * Holds two decoded data characters, the finder pattern found between them, and a flag saying the
 * pair may be the last one in a sequence. Equality and hashing look only at the two characters and
 * the pattern, and any of the three may be null; the flag plays no part in either.
 */
package unnamed;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

/**
 * Two DataCharacters together with their finder pattern.
 */
public final class DataCharacterPair {

    private final DataCharacter left;
    private final DataCharacter right;
    private final FinderPattern finderPattern;
    private final boolean mayBeLast;

    public DataCharacterPair(DataCharacter left, DataCharacter right, FinderPattern finderPattern, boolean mayBeLast) {
        this.left = left;
        this.right = right;
        this.finderPattern = finderPattern;
        this.mayBeLast = mayBeLast;
    }
    

    /**
     * Two nulls count as equal, and a null against a non-null never does, so equals is only called
     * on a non-null first argument.
     */
    private static boolean equalsNullSafe(Object s1,Object s2){
    	if(s1 == null){
    		return s2 == null;
    	}
    	return s1.equals(s2);
    }
    
    private static int hashCodeNullSafe(Object s1){
    	if(s1 == null){
    		return 0;
    	}else{
    		return s1.hashCode();
    	}
    }
    
    public FinderPattern getFinderPattern() {
        return finderPattern;
    }

    public DataCharacter getLeft() {
        return left;
    }

    public DataCharacter getRight() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(o instanceof DataCharacterPair)) {
            return false;
        }
        DataCharacterPair that = (DataCharacterPair) o;
        // mayBeLast is left out here and in hashCode, so two pairs differing only in that flag are
        // equal and hash alike.
        return equalsNullSafe(left, that.left) &&
               equalsNullSafe(right, that.right) &&
               equalsNullSafe(finderPattern , that.finderPattern);
    }
    
    public boolean isMayBeLast() {
		return mayBeLast;
	}
    
    /**
     * True when the pair carries just a left character.
     */
    public boolean hasNoRight(){
    	return right == null;
    }

    @Override
    public int hashCode() {
        // XOR makes the hash symmetric: a pair with left and right swapped gets the same hash,
        // though equals still tells them apart.
        return hashCodeNullSafe(left) ^ hashCodeNullSafe(right) ^ hashCodeNullSafe(finderPattern);
    }

    @Override
    public String toString() {
        // Only the pattern's value is printed, so a null pattern needs its own branch.
        return "[ " + left + " , " + right + " : " + 
               (finderPattern == null ? "null" : finderPattern.getValue()) + " ]" ;
    }
}

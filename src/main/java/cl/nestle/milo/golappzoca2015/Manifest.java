package cl.nestle.milo.golappzoca2015;

/**
 * The Class Manifest.
 */
public final class Manifest {
    
    /**
     * The Class permission.
     */
    public static final class permission {
        
        /** The Constant C2D_MESSAGE. */
        public static final String C2D_MESSAGE = "cl.nestle.milo.golappzoca2015"
                + ".permission.C2D_MESSAGE";
    }
}

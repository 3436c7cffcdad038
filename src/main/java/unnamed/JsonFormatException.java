package unnamed;

/**
 * Thrown when a JSON document lacks what is expected in it.
 */
public final class JsonFormatException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public JsonFormatException(String message) {
      super(message);
   }
}

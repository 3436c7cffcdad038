/*
 * Exportable item that also supplies a title and a description.
 */
package unnamed;

public interface LabeledItem extends Exportable {
   
   public String getTitle();
   
   public String getDescription();
   
}

/*
 * Plain holder of a product's title, subtitle and description strings.
 */
package unnamed;

public final class ProductInfoRecord extends OTBaseObject
{
    public String description;
    public String subtitle;
    public String title;
}

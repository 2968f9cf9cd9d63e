/*
 * A mutable pair of double coordinates. set copies both components from another vector in place.
 */
package unnamed;

public final class Vector2
{
    public double x;
    public double y;

    public Vector2()
    {

    }

    public Vector2(final double ix, final double iy)
    {
        this.x = ix;
        this.y = iy;
    }
    
    public final void set(final Vector2 v)
    {
        this.x = v.x;
        this.y = v.y;
    }
}

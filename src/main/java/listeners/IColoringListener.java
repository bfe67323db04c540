package listeners;

/**
 * A view that draws its items with the coloring it is given.
 */
public interface IColoringListener
{
	public void coloringChanged(IViewColoring pColoring);
}

/*
 * Colors each data entry by where its value falls between the minimum and maximum of one
 * dimension. It either blends two end colors linearly or asks a ColorTransition for the color at
 * that position. The color array is cached and recomputed lazily in getRenderColors only while
 * m_bUpdateColoring is set; the constructor and setColorTransition set the flag and
 * recalculateMembers clears it.
 */
package view;

import data.Data;

import java.awt.Color;

import listeners.IViewColoring;

public class DimensionColoring implements IViewColoring
{
    private int             m_iDimId;
    private Color           m_pMinColor;
    private Color           m_pMaxColor;
    private ColorTransition m_pColorTransition;
    private Color[]         m_pRenderColors;
    /**
     * True when m_pRenderColors is stale. It starts true so the first getRenderColors call with
     * data computes the colors.
     */
    private boolean         m_bUpdateColoring;

    public DimensionColoring(
        int             dimId, 
        Color           pMinColor, 
        Color           pMaxColor, 
        ColorTransition pColorTransition)
    {
        // Null end colors fall back to black for the minimum and red for the maximum.
        if( pMinColor == null )
        {
            pMinColor = Color.BLACK;
        }
        if( pMaxColor == null )
        {
            pMaxColor = Color.RED;
        }
        m_iDimId = dimId;
        m_pMinColor = pMinColor;
        m_pMaxColor = pMaxColor;
        m_pColorTransition = pColorTransition;
        m_pRenderColors = null;
        m_bUpdateColoring = true;
    }

    public int[] getRenderPositions(Data 
        data)
    {
        return null;
    }

    public Color[] getRenderColors(Data data)
    {
        // With null data the cached array is returned as is, which is null before any computation.
        if( m_bUpdateColoring == true && data != null )
        {
            recalculateMembers(data);
        }

        return m_pRenderColors;
    }

    /**
     * Dimension colors do not depend on degree of interest, so DOI updates are ignored.
     */
    public void updateDOI(float[] pDOIs)
    {
    }

    public void setColorTransition(ColorTransition pColorTransition)
    {
        // Only two nulls skip the recompute. Passing the same non-null transition again still
        // marks the colors stale.
        if( m_pColorTransition == null && pColorTransition == null )
        {
            return;
        }
        m_pColorTransition = pColorTransition;
        m_bUpdateColoring = true;
    }

    public void setColoringProperties(Color pMinColor, Color pMaxColor, ColorTransition pColorTransition)
    {
    }

    private void recalculateMembers(Data data)
    {
        if( data == null )
        {
            return;
        }

        int dataNum = data.getEntryNum();
        float[] pDimensionValues = data.getDimensionValues(m_iDimId);

        // Without values for this dimension, every entry gets the max color.
        if(pDimensionValues == null)
        {
            m_pRenderColors = new Color[dataNum];
            for (int i = 0; i < dataNum; i++) {
                m_pRenderColors[i] = m_pMaxColor;
            }

            m_bUpdateColoring = false;
            return;
        }

        float dimensionMin = data.getDimensionMinimum(m_iDimId);
        float dimensionMax = data.getDimensionMaximum(m_iDimId);
        float dimensionRange = dimensionMax - dimensionMin;

        float maxRed    = m_pMaxColor.getRed();
        float maxGreen  = m_pMaxColor.getGreen();
        float maxBlue   = m_pMaxColor.getBlue();

        float minRed    = m_pMinColor.getRed();
        float minGreen  = m_pMinColor.getGreen();
        float minBlue   = m_pMinColor.getBlue();

        m_pRenderColors = new Color[dataNum];
        for (int i = 0; i < dataNum; i++) {
            float currentValue = pDimensionValues[i];
            // Values at or beyond the bounds take the end colors exactly. When min equals max,
            // every value lands in one of these two branches, so the division below never sees a
            // zero range.
            if(currentValue <= dimensionMin) {
                m_pRenderColors[i] = m_pMinColor;
            }
            else if(currentValue >= dimensionMax) {
                m_pRenderColors[i] = m_pMaxColor;
            }
            else {
                // Example: with min 0, max 10 and value 2.5 this gives 0.25. Blending blue into
                // red then yields red 255*0.25 = 63.75 and blue 255*0.75 = 191.25, truncated to
                // Color(63, 0, 191).
                float DOI = (currentValue - dimensionMin) / dimensionRange;

                // A null transition means plain per-channel RGB blending, which produces an opaque
                // color.
                if(m_pColorTransition == null) {
                    
                    float minDOI = 1.f - DOI;
                    m_pRenderColors[i] = new Color(
                        (int)(maxRed * DOI + minDOI * minRed),
                        (int)(maxGreen * DOI + minDOI * minGreen),
                        (int)(maxBlue * DOI + minDOI * minBlue));
                }
                else {
                    m_pRenderColors[i] = m_pColorTransition.getColorForPos(DOI);
                }
            }
        }
        m_bUpdateColoring = false;
    }
}

/*
 * Turns a degree-of-interest array into a drawing order and a matching color array. The setters
 * only store their input and raise m_bUpdateColoring; the two getters rebuild both arrays through
 * recalculateMembers the first time they are called with non-null Data after a change, so each
 * change costs at most one rebuild. The two arrays are read side by side: color i belongs to the
 * entry at render position i, not to entry i.
 */
package view;

import data.Data;

import java.awt.Color;
import java.util.Arrays;
import java.util.Comparator;

import listeners.IViewColoring;

/**
 * Colors each entry by its degree of interest, from the not selected color at 0 to the selected
 * color at 1, and draws the entries with a higher degree of interest on top.
 */
public class SelectionColoring implements IViewColoring
{
    private Color           m_pNotSelectedColor;
    private Color           m_pSelectedColor;
    private ColorTransition m_pColorTransition;
    private float[]         m_pDOIs;
    private int[]           m_pRenderPositions;
    private Color[]         m_pRenderColors;
    /**
     * Raised by the constructor and every setter; cleared only after both arrays have been
     * rebuilt.
     */
    private boolean         m_bUpdateColoring;

    public SelectionColoring(
        Color           pNotSelectedColor,
        Color           pSelectedColor,
        ColorTransition pColorTransition)
    {
        m_pNotSelectedColor = pNotSelectedColor;
        m_pSelectedColor = pSelectedColor;
        m_pColorTransition = pColorTransition;
        m_pDOIs = null;
        m_bUpdateColoring = true;
    }

    /**
     * Entries ordered by rising degree of interest, null before any degree of interest is known.
     */
    public int[] getRenderPositions(Data data)
    {
        // With null data nothing is rebuilt, so the arrays of the last rebuild are returned, or
        // null before the first one.
        if( m_bUpdateColoring == true && data != null )
        {
            recalculateMembers(data);
        }
        return m_pRenderPositions;
    }

    public Color[] getRenderColors(Data data)
    {
        if( m_bUpdateColoring == true && data != null )
        {
            recalculateMembers(data);
        }
        return m_pRenderColors;
    }

    /**
     * Keeps a copy, since the selection list changes its array in place.
     */
    public void updateDOI(float[] pDOIs)
    {
        m_pDOIs = (pDOIs == null) ? null : pDOIs.clone();
        m_bUpdateColoring = true;
    }

    public void setColorTransition(ColorTransition pColorTransition)
    {
        m_pColorTransition = pColorTransition;
        m_bUpdateColoring = true;
    }

    public void setColoringProperties(Color pNotSelectedColor, Color pSelectedColor, ColorTransition pColorTransition)
    {
        m_pNotSelectedColor = pNotSelectedColor;
        m_pSelectedColor = pSelectedColor;
        m_pColorTransition = pColorTransition;
        m_bUpdateColoring = true;
    }

    private void recalculateMembers(Data data)
    {
        int dataNum = data.getEntryNum();
        // Colors are indexed by render position, and m_pDOIs must hold at least getEntryNum()
        // values.
        m_pRenderColors = new Color[dataNum];

        // Without degrees of interest every entry gets the not selected color and no drawing order
        // is given.
        if( m_pDOIs == null )
        {
            m_pRenderPositions = null;
            Arrays.fill(m_pRenderColors, m_pNotSelectedColor);
            m_bUpdateColoring = false;
            return;
        }

        // a stable sort keeps entries of equal interest in data order
        final float[] pDOIs = m_pDOIs;
        Integer[] pPositions = new Integer[dataNum];
        for (int i = 0; i < dataNum; i++) {
            pPositions[i] = i;
        }
        // Sorts ascending, so the entries drawn last have the highest interest; for example, DOIs
        // {0.5, 0, 1, 0} give positions {1, 3, 0, 2}.
        Arrays.sort(pPositions, new Comparator<Integer>() {
            public int compare(Integer pFirst, Integer pSecond) {
                return Float.compare(pDOIs[pFirst], pDOIs[pSecond]);
            }
        });

        m_pRenderPositions = new int[dataNum];
        for (int i = 0; i < dataNum; i++) {
            int pos = pPositions[i];
            m_pRenderPositions[i] = pos;
            float DOI = pDOIs[pos];
            if(DOI <= 0) {
                m_pRenderColors[i] = m_pNotSelectedColor;
            }
            else if(DOI >= 1) {
                m_pRenderColors[i] = m_pSelectedColor;
            }
            else if(m_pColorTransition == null) {
                // Linear blend per channel, truncated to int: with DOI 0.25, selected (255, 0, 0)
                // and not selected (0, 0, 255), the result is (63, 0, 191).
                float minDOI = 1.f - DOI;
                m_pRenderColors[i] = new Color(
                    (int)(m_pSelectedColor.getRed() * DOI + minDOI * m_pNotSelectedColor.getRed()),
                    (int)(m_pSelectedColor.getGreen() * DOI + minDOI * m_pNotSelectedColor.getGreen()),
                    (int)(m_pSelectedColor.getBlue() * DOI + minDOI * m_pNotSelectedColor.getBlue()));
            }
            else {
                // A set transition replaces the blend only strictly between 0 and 1; at either end
                // the two fixed colors are used.
                m_pRenderColors[i] = m_pColorTransition.getColorForPos(DOI);
            }
        }
        m_bUpdateColoring = false;
    }
}

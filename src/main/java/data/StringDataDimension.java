package data;

import java.util.Vector;

/**
 * Each string is coded as the position where it first appeared among the unique strings. For
 * example, "a", "b", "a", "c" become 0, 1, 0, 2, with max 2 at position 3 and mean 0.75.
 */
public class StringDataDimension extends DataDimension
{
	private String[] m_pValues;
	
	private String m_pName;

	private Vector<String> m_pUniqueStrings;
	private float[] m_pFloatValues;
	
	private float  m_fDimMin;
	private float  m_fDimMax;
	private int    m_iDimMinPos;
	private int    m_iDimMaxPos;
	private float  m_fDimMean; 
	
public StringDataDimension(Vector<String> pValues, String pName) 
{
	//Sans valeurs, utiliser une seule chaîne vide
	if(pValues == null)
	{
	    // A null vector becomes a single empty entry, so the dimension has one value.
	    pValues = new Vector<String>();
	    pValues.add("");
	}
	
	//Obtenir le nombre de valeurs
	int iNumValues = pValues.size();
	//Créer un tableau qui sera construit à partir du vecteur d'entrée
	m_pValues = new String[iNumValues];
	//Créer le tableau à partir du vecteur
	m_pValues = pValues.toArray(m_pValues);
	
	//Copier le nom de la dimension
	m_pName = pName;
	
	//Créer les stockages que nous aurons besoin pour stocker l'index des chaînes
	//Vector contenant toutes les chaînes uniques
	m_pUniqueStrings = new Vector<String>();
	//Tableau de floats représentant les valeurs
	m_pFloatValues = new float[iNumValues];
	
	//Mettre les valeurs de sauvegarde
	m_fDimMin  = 0.0f;
	// The minimum is always 0 because the first string gets code 0. Codes rise with each new
	// string, so the last new string sets the max and its first index.
	m_fDimMax  = Float.NEGATIVE_INFINITY;
	m_iDimMinPos  = 0;
	m_iDimMaxPos  = 0;
	float fDimSum = 0.0F;

	//Utiliser ces valeurs pour être utilisées dans toutes les boucles
	String pString = "";
	int iIndex;
	float fFloatValue = 0.0F;
	//Créer les valeurs Float
	for(int i=0; i<iNumValues; i++)
	{
	    //Obtenir la prochaine valeur dans la dimension
	    pString = m_pValues[i];
	    //Consulter l'index pour la chaîne
	    iIndex = m_pUniqueStrings.indexOf(pString);
	    // indexOf scans linearly, so building the codes costs entries times unique strings.
	    fFloatValue = iIndex;
	    //Si elle n'a pas été trouvée 
	    if(iIndex < 0)
	    {
	        //Utiliser son emplacement
	        fFloatValue = m_pUniqueStrings.size();
	        //L'ajouter à la liste des chaînes uniques
	        m_pUniqueStrings.add(pString);
	        
	        m_fDimMax = fFloatValue;
		    m_iDimMaxPos  = i;
	    }
	    //Sauvegarde la valeur float
	    m_pFloatValues[i] = fFloatValue;
	    //Garder la valeur totale
	    fDimSum += fFloatValue;     
	}
	
	//Procéder à la valeur moyenne
	m_fDimMean  = fDimSum/iNumValues;
	
	//Définir les informations sur la dimension
	setDimensionInfo(m_pName, iNumValues, m_fDimMin, m_fDimMax, m_iDimMinPos, m_iDimMaxPos, m_fDimMean);
}
public void setValues(float[] pFloat) 
{
}
public float[] getValues() 
{
	// Returns the internal code array and not a copy.
	return(m_pFloatValues);
}
public String getStringValue(int iIndex) 
{
	// An index out of range returns null rather than throwing.
	if(iIndex < 0)
	    return(null);
	if(iIndex >= m_pValues.length)
		return(null);

	return(m_pValues[iIndex]);
}
}

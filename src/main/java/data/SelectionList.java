package data;

import java.util.Vector;

import listeners.GlobalConstants;
import listeners.ISelectionListListener;
import listeners.ISelectionListener;

/**
 * Keeps every selection across views 0 to 2 and derives one degree-of-interest value per data
 * entry. View 0 is handled as parallel coordinates and view 1 as the scatterplot, and each has its
 * own local array. The global array is the minimum of views 0 and 1 only.
 */
public class SelectionList implements GlobalConstants, ISelectionListener, Runnable
{
	private Data m_pData;
	
	private Vector<Selection> m_pSelectionList;
	private float[] m_pGlobalDOI;
	private float[][] m_pLocalDOI;
	private int[] m_pSelectionNum;
	
	//Status du thread
	private Vector<ISelectionListListener> m_pSelectionListListeners;
	/**
	 * This field works as a cancellation token. Each computation compares it with the thread it
	 * was given and returns false once it differs, so starting a newer update makes an older one
	 * stop at its next check.
	 */
	private volatile Thread	m_pUpdateThread;
	/**
	 * Views whose local values wait for an update. Each update thread updates every marked view,
	 * so a view whose update a newer change cancelled is updated by the newer thread.
	 */
	private boolean[] m_pViewChanged = new boolean[3];

	private int      m_iFireCounter;
	
public SelectionList(Data pData) {
	super();

	m_pData = pData;
	
	m_pSelectionList  = new Vector<Selection>();
	
	//Créer un tableau de floats pour contenir le DOI global
	int iEntryNum = m_pData.getEntryNum();
	m_pGlobalDOI = new float[iEntryNum];
	// View ids must be 0, 1 or 2. A local value of 1.0 means an entry is fully of interest, so a
	// view with no selections filters nothing out.
	m_pLocalDOI = new float[3][iEntryNum];
	m_pSelectionNum = new int[3];
	for(int i=0; i<3; i++)
	{
	    m_pSelectionNum[i] = 0;
		//Initialize the local one
		for(int j=0; j<iEntryNum; j++)
		    m_pLocalDOI[i][j] = 1.0F;
	}

	m_pSelectionListListeners = new Vector<ISelectionListListener>();
	m_pUpdateThread = null;
	//Calculer le DOI global à partir du DOI local de chaque vue et le placer dans le tableau
	recalculateGlobalDOI();
	
	m_iFireCounter = 0;

}
/**
 * Spécifier une nouvelle sélection.
 */
public void addSelection(Selection pSelection) 
{
	//Ajouter cet objet à la liste des écouteurs de la sélection
	pSelection.addSelectionListener(this);	
	//Ajouter la sélection pour la liste
	m_pSelectionList.add(pSelection);
	//Ajouter un pour les sélections de cette vue
	m_pSelectionNum[pSelection.getViewId()]++;

	// The recomputation runs on a new thread, so the arrays are not yet updated when this method
	// returns.
	selectionChanged(pSelection);
}
/**
 * Effacer une sélection du vecteur.
 */
public void deleteSelection(Selection pSelection, boolean fireChange) 
{
	m_pSelectionList.remove(pSelection);
	
	int iViewID = pSelection.getViewId();
	// This check keeps the count from going negative if a selection that was never added is
	// deleted.
	if(m_pSelectionNum[iViewID] > 0)
	    m_pSelectionNum[iViewID]--;
	    
	if(fireChange)
		selectionChanged(pSelection);
}
/**
 * Effacer toutes les sélections pour cette vue
 */
public synchronized void deleteAllLocalSelections(int iViewID) 
{
    // This runs on the caller's thread rather than an update thread, once a running update has
    // ended.
    Vector tempSelVector = getLocalSelections(iViewID);
    int iTempNum = tempSelVector.size();
    for(int i=0; i<iTempNum; i++)
        m_pSelectionList.remove(tempSelVector.get(i));
    
    // The count is zeroed before recalculating so that recalculateLocalDOI takes its reset branch.
    // That branch never checks the token, which here would not match the calling thread.
    m_pSelectionNum[iViewID] = 0;
	
	recalculateLocalDOI(iViewID);
}
/**
 * Obtenir toutes les sélections locales pour une vue.
 */
public Vector<Selection> getLocalSelections(int iViewID) {
    Vector<Selection> pLocalVector = new Vector<Selection>();
    
    Selection pTempSelection;
    int i=0;
    int iTempNum = m_pSelectionList.size();
    for(;i<iTempNum; i++)
    {
        pTempSelection = m_pSelectionList.get(i);
        if(pTempSelection.getViewId() == iViewID)
            pLocalVector.add(pTempSelection);
    }
    return(pLocalVector);
}
/**
 * Obtenir le tableau qui représente les valeurs DOI globaux
 */
public float[] getGlobalDOI()
{
    // Returns the internal array itself, which later updates modify in place. After setData
    // replaces it, a reference held from before no longer changes.
    return(m_pGlobalDOI);
}
/**
 * Obtenir un tableau qui représente les valeurs DOI local pour une vue
 */
public float[] getLocalDOI(int iViewID)
{
    return(m_pLocalDOI[iViewID]);
}
/**
 * Changer les données que les sélections représentent
 */
public void setData(Data pData) 
{ 
    m_pData = pData; 
    
    //Créer un tableau de floats pour contenir le DOI global
	int iEntryNum = m_pData.getEntryNum();
	m_pGlobalDOI = new float[iEntryNum];
	m_pLocalDOI = new float[3][iEntryNum];
	//Initialiser les tableaux pour chaque vue
	for(int i=0; i<3; i++)
	{
		//Initialiser le local
		for(int j=0; j<iEntryNum; j++)
		    m_pLocalDOI[i][j] = 1.0F;
	}

    //Nouveau thread (non démarré) servant de jeton pour les calculs ci-dessous
    m_pUpdateThread = new Thread(this);
    //Recalculer le DOI local
    recalculateParCoordDOI(m_pUpdateThread);
    recalculateScatterplotDOI(m_pUpdateThread);
    //Calculer le DOI global à partir du DOI local de chaque vue et le placer dans le tableau
    recalculateGlobalDOI();
    

}
/**
 * Recalculer le DOI local pour une certaine vue
 */
private void recalculateLocalDOI(int iViewID) 
{
    //Obtenir le thread en cours
    Thread pThread = Thread.currentThread();
    //Obtenir le nombre d'entrées dans tableau DOI local
    int iEntryNum = m_pData.getEntryNum();
    /**
     * RÉINITIALISER LE DOI 
     **/
    //Initialiser la DOI à un
    for(int i=0; i<iEntryNum; i++)
        m_pLocalDOI[iViewID][i] = 1.0F;
    /**
     * CONTRÔLER SI LE THREAD DOIT GÉRER 
     **/
    if(m_pSelectionNum[iViewID] == 0)
    {
        // With no selections in this view, the local values stay at 1.0 and only the global array
        // and the listeners need refreshing.
        recalculateGlobalDOI();
        selectionListChanged();
        return;
    }
    /**
     * APPELER LA SOUS-FONCTION APPROPRIÉE POUR CE POINT DE VUE
     **/
    boolean bRecalculated;
    //Calculer le DOI pour la vue parallèle des coordonnées
    if(iViewID == 0)
		bRecalculated = recalculateParCoordDOI(pThread);
	else
		bRecalculated = recalculateScatterplotDOI(pThread);	
	/**
	 * RECALCULER LE DOI GLOBAL
	 **/	
    //recalculer le DOI global s'il est nécessaire.
	if(bRecalculated)
	{
    	//Recalculer le DOI global à partir du DOI local de chaque vue (avec intersection)
    	recalculateGlobalDOI();
		selectionListChanged();
    }    
}
/**
 * Fonction auxiliaire utilisée pour calculer le DOI local pour la vue des coordonnées parallèles.
 */
private boolean recalculateParCoordDOI(Thread pThread) 
{
    //Créer un vecteur à utiliser pour exécuter l'intersection des DOI de cette vue
    int iDimNum = m_pData.getDimNumber();
	// The entry count comes from the array length and not from the data, so it matches the array
	// being written.
	int iEntryNum = m_pLocalDOI[0].length;

    /**
     * OBTENIR LES SÉLECTIONS INTÉRESSANTES 
     **/
    Selection pSelection;
	//Créer un tableau à contenir le DOI global à calculer
	float[] fParCoordDOI;
	// Within one dimension, axis selections are combined by maximum. Across dimensions they are
	// combined by minimum into the local array. For example, brushes giving 0.2 and 0.7 on one
	// dimension yield 0.7, and 0.4 on another dimension then leaves 0.4. Dimensions without a
	// brush are skipped so that they do not zero every entry.
	boolean bUsedDimension;
	//Parcourir toutes les dimensions
    for(int i=0; i<iDimNum; i++)
	{
	    //S'il nous est demandé de quitter, revenir immédiatement
	    if(m_pUpdateThread != pThread)
	        return(false);
	    //Créer un tableau pour la prochaine dimension
    	fParCoordDOI = new float[iEntryNum];
    	//Initialiser cette dimension jusqu'à zéro
    	for(int j=0; j<iEntryNum; j++)
    	    fParCoordDOI[j] = 0.0F;
    	//Réinitialiser que cette dimension n'a pas encore été utilisée 
    	bUsedDimension = false;
    	//Parcourir toutes les sélections pour les trouver intéressantes
    	int iListSize = m_pSelectionList.size();
    	// Axis selections are picked by type alone here, whatever their view id.
    	for(int j=0; j<iListSize; j++)
    	{
    	    //S'il nous est demandé de quitter, revenir immédiatement
    	    if(m_pUpdateThread != pThread)
    	        return(false);
    	    //Obtenir la prochaine sélection
    	    pSelection = m_pSelectionList.get(j);
    	    //Contrôler si c'est une sélection d'axes
    	    if(pSelection instanceof AxisSelection)
    	    {
    	        AxisSelection pAxisSelection = (AxisSelection)pSelection;
    	        //Contrôler si la sélection d'axes est pour la dimension courante
    	        if(pAxisSelection.getDimId() == i)
    	        {
    	            //Indiquer cette dimension utilisée
    	            bUsedDimension = true;
    	            //Obtenir les valeurs de la dimension
    	            float[] fSelDOI = m_pData.getDimensionValues(i);
    	            //Obtenir le DOI de la sélection en utilisant les valeurs données de dimension
    	            if(fSelDOI != null) 
    	            {
    	                // The returned array must hold at least iEntryNum values.
    	                fSelDOI = pAxisSelection.getDOI(fSelDOI);
    	                //Maintenant que nous l'avons, les insérer dans le vecteur
                    	for(int k=0; k<iEntryNum; k++)
                        	fParCoordDOI[k] = Math.max(fSelDOI[k], fParCoordDOI[k]);
                    }
    	        }
    	    }
    	}
    	//S'il nous est demandé de quitter, revenir immédiatement
    	if(m_pUpdateThread != pThread)
    	    return(false);
    	//Si cette dimension a été utilisée
    	if(bUsedDimension == true)
    	{
    	    // filtrer les valeurs d'entrée DOI local dans le vecteur
            float[] fTempDOI = m_pLocalDOI[0];
    	    // The local array is updated in place, so readers can see partly filtered values while
    	    // this loop runs.
    	    for(int k=0; k<iEntryNum; k++)
        		fTempDOI[k] = Math.min(fParCoordDOI[k], fTempDOI[k]);
        	//S'assurer que nous ayons mis à jour le retour
    	    m_pLocalDOI[0] = fTempDOI;
    	}
	}
	
	return(true);
}
/**
 * Fonction auxiliaire utilisée pour calculer le DOI local pour la vue du nuage de points.
 */
private boolean recalculateScatterplotDOI(Thread pThread) 
{
	int iEntryNum = m_pLocalDOI[1].length;

    /****************************************************/
    /*BOUCLER TOUTES LES SÉLECTIONS DE NUAGES POINTS    */
    /****************************************************/
    //Parcourir toutes les sélections pour les trouver intéressantes
    int iListSize = m_pSelectionList.size();
    for(int j=0; j<iListSize; j++)
	{
    	//S'il nous est demandé de quitter, revenir immédiatement
    	if(m_pUpdateThread != pThread)
    	    return(false);
    	//Obtenir la prochaine sélection
    	Selection pSelection = m_pSelectionList.get(j);
    	//Contrôler si c'est une sélection de nuage de points
    	if(pSelection.getViewId() == 1 && (pSelection instanceof ScatterplotSelection))
    	{	
    	    ScatterplotSelection pScatterSelection = (ScatterplotSelection)pSelection;

            // Every scatterplot selection in view 1 is intersected by minimum, with no union step
            // as the axis selections have.
            float[] fScatDOI = pScatterSelection.getDOI(
    	            m_pData.getDimensionValues(pScatterSelection.m_iXdimID),
    	            m_pData.getDimensionValues(pScatterSelection.m_iYdimID));

        	//S'il nous est demandé de quitter, revenir immédiatement
        	if(m_pUpdateThread != pThread)
        	    return(false);


            // filtrer les valeurs d'entrée DOI local dans le vecteur
            float[] fTempDOI = m_pLocalDOI[1];
    	    for(int k=0; k<iEntryNum; k++)
        		fTempDOI[k] = Math.min(fScatDOI[k], fTempDOI[k]);
        	//S'assurer que nous ayons mis à jour le retour
    	    m_pLocalDOI[1] = fTempDOI;

        }       
	}
	
	return(true);
}
/** 
 * Exécuter l'intersection des DOI globaux.
 */
private void recalculateGlobalDOI() {
    //Mise à jour du DOI global à partir de l'intersection tenant compte du DOI local
	//Obtenir la longueur des valeurs DOI, et donc leur nombre
	int iEntryNum = m_pGlobalDOI.length;
	//Obtenir les tableaux DOI du point de vue local
	float[] pParCoordDOI = m_pLocalDOI[0];
	// For example, 0.8 in parallel coordinates and 0.3 in the scatterplot give a global value of
	// 0.3.
	float[] pScatterDOI = m_pLocalDOI[1];
	
	//Parcourir les valeurs du tableau ayant une intersection précise dans les vues parallèles et du nuage de points
	for(int i=0; i<iEntryNum; i++)
	   m_pGlobalDOI[i] = Math.min(pParCoordDOI[i], pScatterDOI[i]);
}
/**
 * Sauvegarder le DOI local dans la dimension du Data.
 */
private void saveLocalDOI(int iViewID)
{
    //Contrôler si la dimension DOI n'existe pas
    if(m_pData.getDimensionValues("Degree Of Interest") == null)
    {
        //Créer la clé de dimension
       	FloatDataDimension pDOIDimension = new FloatDataDimension(m_pLocalDOI[iViewID], 
        																		"Degree Of Interest");
        //Ajouter la dimension au Data
        m_pData.addDimension(pDOIDimension);
	}
    //Autrement, il existe, et nous voulons mettre à jour ses valeurs.
    else
        m_pData.setDimensionValues("Degree Of Interest", m_pLocalDOI[iViewID]);
}

/**
 * AJOUTER UN NOUVEL ÉCOUTEUR DE LISTE DE SÉLECTION
 */
public void addSelectionListListener(ISelectionListListener pListener)
{
	m_pSelectionListListeners.add(pListener);
}
/**
 * Déclencher cet événement pour n'importe quel auditeur USELIST de sélection.
 */
public void fireSelectionListChanged()
{
    this.selectionListChanged();
}
/**
 * Déclencher cet événement pour n'importe quel auditeur USELIST de sélection.
 */
private void selectionListChanged()
{
	//Parcourir tous les écouteurs et déclencher leur événement
	int iSize = m_pSelectionListListeners.size();
	// Listeners are called on whichever thread did the recalculation, which is usually the update
	// thread.
	for(int i=0; i<iSize; i++)
		( m_pSelectionListListeners.get(i)).selectionListChanged(this);
}
/**
 * Cette méthode est déclenchée par les sélections si elles changent.
 */
public void selectionChanged(Selection pSelection) 
{
	// Replacing the token makes any running update return false at its next check. Its partial
	// in-place changes to the local array remain until the new run resets it.
	m_pUpdateThread = null;
	
	m_pViewChanged[pSelection.getViewId()] = true;
	m_pUpdateThread = new Thread(this);
	m_pUpdateThread.start();
}
/**
 * Update threads run one at a time, so a newer one resets a local array only after a cancelled
 * one has stopped writing into it.
 */
public synchronized void run() 
{
	for(int i=0; i<3; i++)
	    if(m_pViewChanged[i])
	    {
	        m_pViewChanged[i] = false;
	        recalculateLocalDOI(i);
	        // a cancelled update leaves the view to the newer thread
	        if(m_pUpdateThread != Thread.currentThread())
	            m_pViewChanged[i] = true;
	    }
}
}

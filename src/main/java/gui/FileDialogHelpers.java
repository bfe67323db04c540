package gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileDialogHelpers {

	public final static String FILE_EXTENSION_JPG = "JPG";
	public final static String FILE_EXTENSION_PNG = "PNG";
	public final static String FILE_EXTENSION_BMP = "BMP";
	public final static String FILE_EXTENSION_GIF = "GIF";
	public final static String FILE_EXTENSION_CSV = "CSV";

	public FileDialogHelpers() {
	}

	
	// Retourner une instance de FileExtensionFilter pour l'extension de fichier spécifié,
	// sinon retourner null s'il ne peut pas trouver le filtre.
	public static FileFilter getFileExtensionFilter(String extension)
	{
		// Matching is case-sensitive against the upper-case constants, so "png" yields null.
		if(extension == null)
			return null;

		FileFilter filter = null;

		// JPG Image
		if( extension.equals(FILE_EXTENSION_JPG) ) {
			filter = new FileNameExtensionFilter("JPEG file", "jpg", "jpeg");

		// PNG Image
		} else if( extension.equals(FILE_EXTENSION_PNG) ) {
			filter = new FileNameExtensionFilter("Portable Network Graphic file", "png");

		// BMP Image
		} else if( extension.equals(FILE_EXTENSION_BMP) ) {
			filter = new FileNameExtensionFilter("Bitmap file", "bmp");

		// GIF Image
		} else if( extension.equals(FILE_EXTENSION_GIF) ) {
			filter = new FileNameExtensionFilter("GIF file", "gif");

		// CSV
		} else if( extension.equals(FILE_EXTENSION_CSV) ) {
			filter = new FileNameExtensionFilter("Comma separated values file", "csv");
		}

		return filter;
	}

	// Retourner une instance de JFileChooser qui a été configurée pour le format de fichier CSV
	public static JFileChooser getDataFileChooser() {
		JFileChooser	fileChooser  = new JFileChooser();
		FileFilter		filter       = getFileExtensionFilter(FILE_EXTENSION_CSV);
		
		fileChooser.addChoosableFileFilter(filter);
		// Only the CSV filter is offered, and no "all files" choice is available.
		fileChooser.setAcceptAllFileFilterUsed(false);

		return fileChooser;
	}

	// Retourner une instance de JFileChooser configuré pour les formats de fichier d'image
	// Le filtre par défaut pour cette boîte de dialogue de fichier a été initialisé au format de fichier
	// Portable Network Graphics (PNG) 
	public static JFileChooser getImageFileChooser() {
		JFileChooser	fileChooser  = new JFileChooser();
		FileFilter		pngFilter    = getFileExtensionFilter(FILE_EXTENSION_PNG);
		
		fileChooser.addChoosableFileFilter(pngFilter);
		fileChooser.addChoosableFileFilter(getFileExtensionFilter(FILE_EXTENSION_JPG));
		fileChooser.addChoosableFileFilter(getFileExtensionFilter(FILE_EXTENSION_GIF));
		fileChooser.addChoosableFileFilter(getFileExtensionFilter(FILE_EXTENSION_BMP));

		// PNG is preselected, so with no other choice a typed name without an extension gets
		// ".png".
		fileChooser.setFileFilter(pngFilter);
		fileChooser.setAcceptAllFileFilterUsed(false);

		return fileChooser;
	}


	
		// Montre la ouvre de dialogue de selection de fichiers et retourne un objet "file" representant
		// Le fichier sélectionné par l'utilisateur. Si l'utilisateur sélectionne Cancel la méthode
	    // Retourne null pour indiquer à l'utilisateur n'a sélectionné aucun fichier.
		public static File showOpenFileDialog(JFileChooser fileChooser, Component parent)
		{
			if(fileChooser == null)
				return null;

		   	File file = null;

			// Any result other than approval, including cancel, returns null.
			if(fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
				file = fileChooser.getSelectedFile();
			}

			return file;
		}

		// Montre la sauvegarde de dialogue de selection de fichiers et retourne un objet "file" representant
		// Le fichier sélectionné par l'utilisateur. Si l'utilisateur sélectionne Cancel la méthode
	    // Retourne null pour indiquer à l'utilisateur n'a sélectionné aucun fichier.
		public static File showSaveFileDialog(JFileChooser fileChooser, Component parent)
		{
			if(fileChooser == null)
				return null;

		   	File file = null;


			if(fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
				file = fileChooser.getSelectedFile();

				

				// Obtenir le nom de fichier et contrôler si l'extension essentielle existe, si la "file" résultante est auto-alimenté par le contenu du
				// champ ([Enter Filename]) de la fonction fichier dialogue. Alternativement un nom de fichier a peut-être été choisi à partir
				// d'un Menu contextuel.
				boolean containsEssentialFileExtension = false;
				String  filename = file.getName();

				// Only the last four characters are checked, so only these five three-letter
				// suffixes count. A recognised suffix is kept even when it differs from the
				// selected filter.
				if(filename.length() > 4) {
					String extension = filename.substring(filename.length() - 4);
					if( extension.equalsIgnoreCase(".jpg"))
						containsEssentialFileExtension = true;

					if( extension.equalsIgnoreCase(".gif"))
						containsEssentialFileExtension = true;

					if( extension.equalsIgnoreCase(".bmp"))
						containsEssentialFileExtension = true;

					if( extension.equalsIgnoreCase(".png"))
						containsEssentialFileExtension = true;

					if( extension.equalsIgnoreCase(".csv"))
						containsEssentialFileExtension = true;
				}

				// Si le nom de fichier ne contient pas d'extension de fichier essentiel, puis le créer sur la base des critères de
				// filtre qui a été sélectionné
				if(!containsEssentialFileExtension) {
					FileFilter selectedFilter = fileChooser.getFileFilter();

					// Si le filtre de fichier est du type approprié, puis l'invoquer
					if(selectedFilter instanceof FileNameExtensionFilter) {
						
						// Récupérer les extensions appropriées
						String[] extensions = ((FileNameExtensionFilter)selectedFilter).getExtensions();
						if( (extensions != null) && (extensions.length > 0) ) {
							String path = file.getAbsolutePath();
							// The first extension of the selected filter is appended. For example,
							// "chart" becomes "chart.jpg" under the JPEG filter, since "jpg" is
							// listed before "jpeg".
							path = path + "." + extensions[0];
							// The result is built from the absolute path, so it is absolute even
							// if the chooser returned a relative file.
							file = new File(path);

						
						}
					}
				}

			}

			return file;
	}

}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity

/** One entry of MainViewModel.fileSearchTopList: a search list loaded for a search type. */
class SearchTopEntry(val searchType: SearchActivity.SearchType, val filePath: String?)

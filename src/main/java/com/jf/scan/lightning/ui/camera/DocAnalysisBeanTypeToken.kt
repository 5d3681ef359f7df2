/*
 * Supplies Gson with the DocAnalysisBean type through a TypeToken subclass.
 */
package com.jf.scan.lightning.ui.camera

import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.bean.DocAnalysisBean

class DocAnalysisBeanTypeToken : TypeToken<DocAnalysisBean>() {
}

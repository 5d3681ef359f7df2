package com.jf.scan.lightning.bean

//文档分析结果: results 每项的 words.word 为一行文字
class DocAnalysisBean(var results: List<Result>? = null) {
    /**
     * words or word may be null when a key is missing from the JSON.
     */
    class Result(var words: Words? = null)
    class Words(var word: String? = null)
}

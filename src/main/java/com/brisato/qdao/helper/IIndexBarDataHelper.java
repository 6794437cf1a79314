/*
 * Declares four steps over a list of BaseIndexPinyinBean items. Each step returns the helper, so
 * calls can be chained, and getSortedIndexDatas also takes a list of index strings.
 */
package com.brisato.qdao.helper;

import java.util.List;

public interface IIndexBarDataHelper {
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> src);

    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> src);

    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> src, List<String> indexList);

    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sortSourceDatas);
}

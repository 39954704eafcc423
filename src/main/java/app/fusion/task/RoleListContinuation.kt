package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ApiRoleProfile

class RoleListContinuation(
    private val pagingController: PagingController<ApiRoleProfile>
) {
    /**
     * Resumes fetching the role list.
     *
     * @return A [Pair] whose first element is the role list.
     */
    suspend fun invokeSuspend(): kotlin.Pair<MutableList<ApiRoleProfile>, Boolean> {
        // The whole pair from list is passed through unchanged.
        return pagingController.list()
    }
}

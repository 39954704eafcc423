package app.core

/** 创建 [AppInitializer] 的工厂。 */
object AppHolderFactory : () -> AppInitializer {
    /**
     * Each call builds a new AppInitializer instance.
     */
    override fun invoke() = AppInitializer()
}

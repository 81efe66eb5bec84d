package app.target

/**
 * A target that the caller describes and hands to a [app.service.TargetService].
 */
interface TargetInfo

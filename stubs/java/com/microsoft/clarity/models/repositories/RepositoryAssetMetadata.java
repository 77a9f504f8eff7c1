package com.microsoft.clarity.models.repositories;

// Stand-in for the Clarity SDK type of this name (the SDK clashes with this tree);
// the contracts only name it.
public class RepositoryAssetMetadata {
}

package jaltalio;
